/*
 * Activity that only inflates the test layout and handles no input.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValvoTix.lr.R;

public class test extends Activity {
	private ImageButton jtys_doctors, yygh, jtys_myconsult, call, jtys_jkpg;
	private ImageView btn_back;
	private TextView ckysdetail, ed_YTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is looked up after inflation, so every declared view field stays null.
		setContentView(R.layout.test);
	}
}

/*
 * Simple screen: onCreate inflates its layout, makes the top-left image close the activity, and
 * keeps xy_value, ml_value and pi_value in fields.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ValvoTix.lr.R;

public class JJXueYangActivity extends Activity{
	
	private ImageView top_left_img;
	private TextView xy_value,ml_value,pi_value;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.jj_jkgl_xueyang);
        
        top_left_img=(ImageView) findViewById(R.id.top_left_img);
        top_left_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
        // These labels keep whatever text the layout gives them, since nothing in this class sets
        // it.
        xy_value=(TextView) findViewById(R.id.xy_value);
        ml_value=(TextView) findViewById(R.id.ml_value);
        pi_value=(TextView) findViewById(R.id.pi_value);
        
	}
	
}

/*
 * Activity that only calls the superclass onCreate and sets no layout; its two string fields start
 * as empty strings.
 */
package com.ValvoTix.lr.Actvity;

import android.app.Activity;
import android.os.Bundle;

public class RongyunActivity extends Activity{

    private String RyToken = "";
    private String InviteUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

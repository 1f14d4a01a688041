package com.videogo.scan.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Ezviz SDK's device QR-scan screen that starts Wi-Fi setup (com.videogo, not served):
 * no camera here, a plain screen.
 */
public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Wi-Fi");
        setContentView(text);
    }
}

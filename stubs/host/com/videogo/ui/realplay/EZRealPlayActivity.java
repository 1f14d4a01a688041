package com.videogo.ui.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;

/**
 * Stand-in for the Ezviz SDK's live-view screen (com.videogo, not served): no video here, it names the
 * camera it was opened for (extra com.videogo.EXTRA_CAMERA_INFO).
 */
public class EZRealPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo camera = (EZCameraInfo) getIntent().getSerializableExtra("com.videogo.EXTRA_CAMERA_INFO");
        TextView text = new TextView(this);
        text.setText(camera == null ? "" : camera.getDeviceSerial() + " / " + camera.getCameraNo());
        setContentView(text);
    }
}

package com.lorreno.demo.mediaplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the LeCheng SDK's player screen (not served): no video here, it shows the title
 * (extra MEDIA_TITLE, a string resource id) and the channel it was opened for (extra UUID).
 */
public class MediaPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int title = getIntent().getIntExtra("MEDIA_TITLE", 0);
        if (title != 0) {
            setTitle(title);
        }
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("UUID"));
        setContentView(text);
    }
}

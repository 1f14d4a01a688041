package io.dcloud.feature.payment.weixin;

import android.app.Activity;

/**
 * Stand-in for the DCloud host's WeChat payment result screen (payment services are not rebuilt): it only
 * closes.
 */
public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onResume() {
        super.onResume();
        finish();
    }
}

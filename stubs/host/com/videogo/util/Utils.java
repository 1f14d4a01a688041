package com.videogo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the Ezviz SDK's toast helper (com.videogo, not served): the message with the error code.
 */
public class Utils {
    public static void showToast(Context context, int resId, int errorCode) {
        Toast.makeText(context, context.getString(resId) + " (" + errorCode + ")", Toast.LENGTH_LONG).show();
    }
}

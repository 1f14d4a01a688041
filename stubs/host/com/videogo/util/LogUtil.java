package com.videogo.util;

import android.util.Log;

/**
 * Stand-in for the Ezviz SDK's logger (com.videogo, not served): writes to the Android log.
 */
public class LogUtil {
    public static void debugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}

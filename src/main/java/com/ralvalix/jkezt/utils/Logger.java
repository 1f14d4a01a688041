package com.ralvalix.jkezt.utils;

import android.util.Log;

import com.ralvalix.jkezt.configure.AppConfig;

/**
 * SDK log output, on only while JkezAPIMain.setDebug(true) holds.
 */
public final class Logger {

    public static void log(String tag, String msg) {
        if (AppConfig.logEnabled)
            Log.d(tag, msg);
    }
}

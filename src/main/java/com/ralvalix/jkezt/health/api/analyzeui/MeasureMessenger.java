/*
 * Queues each event as a Message holding MeasureData on one shared handler. Listeners therefore
 * run later on the looper of the thread that first initialized this class, not on the caller's
 * thread.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.os.Handler;
import android.os.Message;

import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

public final class MeasureMessenger {
    public static Handler handler = new MeasureMessageHandler();

    public static void send(int what, HealthMeasureType type, Object data, HealthMeasureListener listener){
        Message msg = new Message();
        msg.what = what;
        msg.obj = new MeasureData(data,type,listener);
        handler.sendMessage(msg);
    }
}

/*
 * Turns BTBpData events into UI messages and result codes. Its numbering differs from the other
 * blood-pressure handlers: type 0 is the finished reading, which is shown, reported as code 0 and
 * uploaded, and type 2 is the progress update.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * Type 0 carries the final reading, type 1 is reported only to the result-code listener,
 * type 2 is an in-progress update, and type 3 an error with a diagnostic code.
 */
public final class BpStatusHandler {

    public static void handleBpStatus(Context context, BTBpData data, HealthMeasureListener listener, ResultCodeListener resultCodeListener) {
        if (data.getType() == 0) {
            //测量结束
            MeasureMessenger.send(2, HealthMeasureType.BTBPTYPE, data, listener);
            if (resultCodeListener != null)
                resultCodeListener.onResultCode(0);
            HealthDataUploader.uploadBpData(context, data);
        } else if (data.getType() == 1) {
            // Type 1 sends no UI message; its only effect is result code 1, and nothing happens at
            // all when no result-code listener is given.
            if (resultCodeListener != null)
                resultCodeListener.onResultCode(1);
        } else if (data.getType() == 2) {
            //测量中
            MeasureMessenger.send(1, HealthMeasureType.BTBPTYPE,data, listener);
        } else if (data.getType() == 3) {
            //测量错误
            String text;
            // Codes 1 to 4 get their own text; 0 and every other value get the generic retry text
            // before the error message is sent.
            if (1 == data.getErr()) {
                text = "漏气或者绑带过松";
            } else if (2 == data.getErr()) {
                text = "没有正确佩戴，测量错误";
            } else if (3 == data.getErr()) {
                text = "没有检测到信号，测量错误";
            } else if (4 == data.getErr()) {
                text = "电池电量低";
            } else {
                text = "错误，请重新测量";
            }
            data.setErrtext(text);
            MeasureMessenger.send(3, HealthMeasureType.BTBPTYPE, data, listener);
        }
    }
}

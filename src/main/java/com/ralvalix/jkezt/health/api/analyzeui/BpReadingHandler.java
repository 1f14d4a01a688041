/*
 * Translates BTBpData events into UI messages for a device whose final result is type 3, and
 * uploads each final reading. It keeps no state, unlike the flagged handlers, so every type 3
 * event is reported and uploaded again.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * Type 3 signals a final reading; type 1 indicates an in-progress update; type 2
 * carries a diagnostic code that is mapped to a user-facing text.
 */
public final class BpReadingHandler {

    public static void handleBpReading(Context context, BTBpData data, HealthMeasureListener listener, ResultCodeListener resultCodeListener) {
        if (data.getType() == 3) {
            // Result code 3 is reported before the UI message is queued, which is the reverse of
            // the order in BpOutcomeHandler.
            if (resultCodeListener != null) {
                resultCodeListener.onResultCode(3);
            }
            MeasureMessenger.send(2, HealthMeasureType.BTBPTYPE, data, listener);
            HealthDataUploader.uploadBpData(context, data);
        } else if (data.getType() == 1) {
            MeasureMessenger.send(1, HealthMeasureType.BTBPTYPE, data, listener);
        } else if (data.getType() == 2) {
            String text;
            // Codes 1 to 6 each have their own text. A code of 0, a negative code or a code above
            // 6 falls through to the generic retry text, and the data is then sent as an error.
            if (1 == data.getErr()){
                text = "传感器震荡异常";
            }
            else if(2 == data.getErr()){
                text = "检测不到足够的心跳";
            }
            else if(3 == data.getErr()){
                text =  "测量结果异常";
            }
            else if(4 == data.getErr()){
                text =  "测量结果异常或压力超过上限";
            }
            else if(5 == data.getErr()){
                text =  "袖带过松或漏气";
            }
            else if(6 == data.getErr()){
                text =  "电池电量过低";
            }
            else {
                text = "错误，请重新测量";
            }
            data.setErrtext(text);
            MeasureMessenger.send(3, HealthMeasureType.BTBPTYPE, data, listener);
        }
    }
}

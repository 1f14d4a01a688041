/*
 * Maps BTBpData events by type to UI messages. Type 3 reports the reading, notifies the optional
 * result-code listener with 3 and uploads it. Type 1 reports progress, and type 2 stores an error
 * text and reports an error.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * Type 3 signals a final BP reading, type 1 an in-progress update,
 * and type 2 an error with a diagnostic code.
 */
public final class BpOutcomeHandler {

    public static void handleBpOutcome(Context context, BTBpData data, HealthMeasureListener listener, ResultCodeListener resultCodeListener) {
        if (data.getType() == 3) {
            //测量结束
            MeasureMessenger.send(2, HealthMeasureType.BTBPTYPE, data, listener);
            // The result-code listener is optional; when it is null the notification is skipped,
            // while the UI message and the upload still happen.
            if(resultCodeListener!=null){
                resultCodeListener.onResultCode(3) ;
            }
            HealthDataUploader.uploadBpData(context, data);
        } else if (data.getType() == 1) {
            //测量中
            MeasureMessenger.send(1, HealthMeasureType.BTBPTYPE, data, listener);
        } else if (data.getType() == 2) {
            //测量错误
            String text;
            // Only code 6 has its own low-voltage text; every other code shares one text asking
            // the user to refit the cuff and measure again.
            if (6 == data.getErr())
                text = "电源低电压";
            else
                text = "量测错误,请根据说明书,重新戴好CUFF,保持安静,重新量测";
            data.setErrtext(text);
            MeasureMessenger.send(3, HealthMeasureType.BTBPTYPE, data, listener);
        }
    }
}

/*
 * Turns BtScaleData events into UI messages. Types 1 and 4 are both shown as normal readings but
 * go to different upload calls: body composition for 1 and uploadEsData for 4. Types 2 and 3 set
 * fixed error texts and are shown as errors.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * Types 1 and 4 carry readings that are reported and uploaded; type 2 indicates a
 * Bluetooth connection error; type 3 indicates a body-fat error.
 */
public final class WeightResultHandler {

    public static void handleWeightResult(Context context, BtScaleData data, HealthMeasureListener listener) {
        if (data.getType() == 1) {
            MeasureMessenger.send(2, HealthMeasureType.BTWEIGHTTYPE, data, listener);
            HealthDataUploader.uploadBodyCompositionData(context, data);
        } else if (data.getType() == 2) {
            data.setErrtext("连接蓝牙错误");
            MeasureMessenger.send(3, HealthMeasureType.BTWEIGHTTYPE, data, listener);
        } else if (data.getType() == 3) {
            data.setErrtext("脂肪错误");
            MeasureMessenger.send(3, HealthMeasureType.BTWEIGHTTYPE, data, listener);
        } else if (data.getType() == 4) {
            // Any type other than 1 to 4 sends nothing and uploads nothing.
            MeasureMessenger.send(2, HealthMeasureType.BTWEIGHTTYPE, data, listener);
            HealthDataUploader.uploadEsData(context, data);
        }
    }
}

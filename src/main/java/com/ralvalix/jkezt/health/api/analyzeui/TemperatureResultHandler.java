package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.utils.BTTptData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureState;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * NOMAL signals a valid reading, which is uploaded when its measure type is 1;
 * ERROR is forwarded to the listener as an error.
 */
public final class TemperatureResultHandler {

    /**
     * States other than NOMAL and ERROR produce no callback.
     */
    public static void handleTemperatureResult(Context context, BTTptData data, HealthMeasureListener listener) {
        if (data.getState() == HealthMeasureState.NOMAL){//测量状态数据
            MeasureMessenger.send(2, HealthMeasureType.BTTEMPERATURETYPE, data, listener);
            // Every NOMAL reading reaches the listener, but only measure type 1 is uploaded.
            if (1 == data.getMeaType()) {
                HealthDataUploader.uploadEtgData(context, data);
            }
        }else if (data.getState() == HealthMeasureState.ERROR){//状态错误嘞
            MeasureMessenger.send(3, HealthMeasureType.BTTEMPERATURETYPE, data, listener);
        }
    }
}

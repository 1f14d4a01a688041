package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.cholesterol.analyze.BsAnalyzer;
import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * Type 0 signals a valid reading, type 1 is ignored,
 * type 6 a user prompt, and other types an error with diagnostic text.
 */
public final class BsProcessHandler {

    /**
     * 测量血糖的过程中，发送测量状态数据到界面
     */
    public static void handleBsProcess(Context context, BTBsData data, HealthMeasureListener listener) {
        // A null payload returns without any callback.
        if(data==null){
            return;
        }
        if (data.getType() == 0) {
            //测量结束
            MeasureMessenger.send(2, HealthMeasureType.BTBSTYPE, data, listener);
            HealthDataUploader.uploadBdsData(context, data);
        } else{
            // Code 1 is dropped with no callback. Code 6 is a MEASURING prompt, and every other
            // nonzero code is an ERROR; both take their text from BsAnalyzer.describeError.
            if(data.getType() == 1){
                // nothing is reported for type 1
            }else if(data.getType() == 6){
                data.setMeaProcess(BsAnalyzer.describeError(data));
                MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE, data, listener);
            }else{
                data.setErrtext(BsAnalyzer.describeError(data));
                MeasureMessenger.send(3, HealthMeasureType.BTBSTYPE, data, listener);
            }
        }
    }
}

/*
 * Routes BTBpData events by type to the UI through MeasureMessenger and uploads finished readings.
 * A class-wide flag lets only one final outcome through per measurement: a reading, an error or
 * low battery. handleBsData reports and uploads a finished blood-sugar reading.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * Type 0 signals device close, type 1 indicates an in-progress update, type 2
 * carries a valid reading, type 3 an error with diagnostic code,
 * and type 4 an insufficient-battery error.
 */
public final class BpErrorHandler {
    /**
     * Shared by every call in the process. It becomes true once a final outcome is sent and is
     * cleared only by a type 1 progress event; type 0 leaves it unchanged.
     */
    private static boolean sendingFlag = false;

    public static void handleBpData(Context context, BTBpData data, HealthMeasureListener listener) {
        if (data.getType() == 0) {
            //关闭
            data.setErrtext("设备已经关闭");
            MeasureMessenger.send(3, HealthMeasureType.BTBPTYPE, data, listener);
        }else if (data.getType() == 1){
            BpErrorHandler.sendingFlag = false;
            MeasureMessenger.send(1, HealthMeasureType.BTBPTYPE, data, listener);
        }else if (data.getType() == 2){
            // Repeated final events are dropped. For example, the sequence 1, 2, 2 sends and
            // uploads only the first 2, and a later 3 or 4 is also dropped until another 1
            // arrives.
            if(BpErrorHandler.sendingFlag){
                return;
            }
            BpErrorHandler.sendingFlag = true;
            //完成
            MeasureMessenger.send(2, HealthMeasureType.BTBPTYPE, data, listener);
            HealthDataUploader.uploadBpData(context, data);
        }else if (data.getType() == 3){
            //测量错误
            if(BpErrorHandler.sendingFlag){
                return;
            }
            BpErrorHandler.sendingFlag = true;
            String text;
            // Error codes 0 to 3 get their own text; any other code, including a negative one,
            // gets the generic retry text.
            if(0 == data.getErr())
                text = "压力值小于40mmHg(冲压)，或者脉搏值小于4";
            else if( 1 == data.getErr() )
                text = "连续冲压超过15秒";
            else if( 2 == data.getErr() )
                text = "压力值超过300mmHg(冲压)";
            else if( 3 == data.getErr() )
                text = "获取不到收缩压或者舒张压";
            else
                text = "错误，请重新测量";
            data.setErrtext(text);
            MeasureMessenger.send(3, HealthMeasureType.BTBPTYPE, data, listener);
        }else if (data.getType() == 4){
            //电池低电量
            if(BpErrorHandler.sendingFlag){
                return;
            }
            BpErrorHandler.sendingFlag = true;
            data.setErrtext("电量不足");
            MeasureMessenger.send(3, HealthMeasureType.BTBPTYPE, data, listener);
        }
    }

    public static void handleBsData(Context context, BTBsData data, HealthMeasureListener listener) {
        // Only type 0 is handled; any other type sends nothing to the listener.
        if (data.getType() == 0) {
            //测量结束
            MeasureMessenger.send(2, HealthMeasureType.BTBSTYPE, data, listener);
            HealthDataUploader.uploadBdsData(context, data);
        }
    }
}

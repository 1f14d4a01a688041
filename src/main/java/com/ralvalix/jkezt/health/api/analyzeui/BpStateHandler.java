/*
 * Handles BTBpData events for a device that confirms a start command. Type 0 resets the
 * one-outcome guard and reports result code 0, and type 1 reports progress. Types 2 and 3 each
 * send at most one final reading or error per started measurement, along with a matching result
 * code.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.Logger;

/**
 * Type 0 is a success-start (task confirmation), type 1 indicates the measurement is in
 * progress, type 2 is a valid measurement result, and type 3 is an error
 * with a diagnostic code.
 */
public final class BpStateHandler {
    /**
     * A process-wide guard, separate from the one in BpErrorHandler. It is set by the first type 2
     * or 3 event and cleared only by a type 0 start confirmation, not by progress events.
     */
    private static boolean sendingFlag = false;

    public static void handleBpState(Context context, BTBpData data, HealthMeasureListener listener, ResultCodeListener resultCodeListener) {
        if (data.getType() == 0) {
            //任务指令发送成功
            Logger.log("PGUI","发送成功指令");
            BpStateHandler.sendingFlag = false;
            if(resultCodeListener!=null){
                resultCodeListener.onResultCode(0) ;
            }
        }else if (data.getType()==1){
            //测量中
            MeasureMessenger.send(1, HealthMeasureType.BTBPTYPE, data, listener);
        }else if (data.getType()==2){
            // For example, the sequence 0, 1, 2, 3 sends the reading, reports code 2 and uploads
            // once; the later 3 is dropped until the next 0.
            if(BpStateHandler.sendingFlag){
                return;
            }
            BpStateHandler.sendingFlag = true;
            //测量结束
            MeasureMessenger.send(2, HealthMeasureType.BTBPTYPE, data, listener);
            if(resultCodeListener!=null){
                resultCodeListener.onResultCode(2) ;
            }
            HealthDataUploader.uploadBpData(context, data);
        }else if (data.getType()==3) {
            //测量错误
            if(BpStateHandler.sendingFlag){
                return;
            }
            BpStateHandler.sendingFlag = true;
            String text;
            // Codes 0 to 4 get specific texts and anything else gets the generic one. The text is
            // stored on the data before the error message is queued, so the UI receives it.
            if(0 == data.getErr())
                text = "测量不到有效脉搏";
            else if( 1 == data.getErr() )
                text = "气袋没绑好";
            else if( 2 == data.getErr() )
                text = "测量结果数据有误";
            else if( 3 == data.getErr() )
                text = "进入超压保护";
            else if( 4 == data.getErr() )
                text = "测量中干预过多";
            else
                text = "错误，请重新测量";
            data.setErrtext(text);
            // Result code 3 goes out before the error message is queued, whereas a reading reports
            // code 2 only after its message.
            if(resultCodeListener!=null){
                resultCodeListener.onResultCode(3) ;
            }
            MeasureMessenger.send(3, HealthMeasureType.BTBPTYPE, data, listener);
        }
    }
}

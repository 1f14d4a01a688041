/*
 * Turns BTBsData events into UI messages, first storing either a progress value or an error text
 * on the data. Only type 0, the finished reading, is also uploaded. Types outside 0 to 8 are
 * ignored and send no message.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * Type 0 signals a final reading, types 1-5 indicate in-progress states, 6 requests a blood
 * drop, 7 requests inserting a test paper, and 8 signals an error.
 */
public final class BsResultHandler {

    public static void handleBsResult(Context context, BTBsData data, HealthMeasureListener listener) {
        if (data.getType() == 0) {
            //测量结束
            MeasureMessenger.send(2, HealthMeasureType.BTBSTYPE, data, listener);
            HealthDataUploader.uploadBdsData(context, data);
        } else if (data.getType() == 1) {
            // Types 1 to 5 each store their own number as a string and are sent as measuring
            // updates; for example, type 3 stores "3".
            data.setMeaProcess("1");
            MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE, data, listener);
        } else if (data.getType() == 2) {
            data.setMeaProcess("2");
            MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE, data, listener);
        } else if (data.getType() == 3) {
            data.setMeaProcess("3");
            MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE, data, listener);
        } else if (data.getType() == 4) {
            data.setMeaProcess("4");
            MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE, data, listener);
        } else if (data.getType() == 5) {
            data.setMeaProcess("5");
            MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE, data, listener);
        } else if (data.getType() == 6) {
            // Prompt types 6 and 7 are also sent as measuring updates rather than errors, so the
            // UI receives them as progress text.
            data.setMeaProcess("请滴血进行测量");
            MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE, data, listener);
        } else if (data.getType() == 7) {
            data.setMeaProcess("请将试纸插入卡槽");
            MeasureMessenger.send(1, HealthMeasureType.BTBSTYPE, data, listener);
        } else if (data.getType() == 8) {
            //错误
            data.setErrtext("错误请重新测量");
            // Type 8 always carries the same fixed error text, with no diagnostic code consulted.
            MeasureMessenger.send(3, HealthMeasureType.BTBSTYPE, data, listener);
        }
    }
}

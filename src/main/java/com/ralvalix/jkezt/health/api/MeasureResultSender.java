/*
 * Result listener that turns codes into analyzer mode commands: code 0 sends mode 4 and code 1
 * sends mode 2. The step given at construction chooses between a direct BLE write and a broadcast
 * to the service.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.MbbBpAnalyzer;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

final class MeasureResultSender implements ResultCodeListener {

    final HealthMeasureUIActivity activity;
    private final int step;

    MeasureResultSender(HealthMeasureUIActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public final void onResultCode(int code) {
        // Codes other than 0 and 1 send nothing.
        if(code==0){
            // Step 4 writes straight to the BLE characteristic; every other step goes to the
            // service as a "BPDATA" broadcast.
            if (4==step){
                MbbBpAnalyzer.sendMode4(activity.bleWrapper, activity.dataCharacteristic);
            } else {
                activity.BtSend(MbbBpAnalyzer.mode4Command(),"BPDATA");
            }
        } else if(1==code){
            if (4==step){
                MbbBpAnalyzer.sendMode2(activity.bleWrapper, activity.dataCharacteristic);
            } else {
                activity.BtSend(MbbBpAnalyzer.mode2Command(),"BPDATA");
            }
        }
    }
}

/*
 * Result listener that sends the BpPacketParser start command to the activity's dataCharacteristic
 * on code 3. The constructor fixes step at 4, so only the code decides.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.BpPacketParser;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

final class NotifyResultHandler implements ResultCodeListener {

    final HealthMeasureUIActivity activity;

    private final int step;

    NotifyResultHandler(HealthMeasureUIActivity activity) {
        this.activity = activity;
        step = 4;
    }

    @Override
    public final void onResultCode(int code) {
        if (3==code&&step==4){
            BpPacketParser.sendStartCommand(activity.bleWrapper, activity.dataCharacteristic);
        }
    }
}

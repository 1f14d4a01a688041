package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.BpAnalyzer;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

final class AnalyzeResultHandler implements ResultCodeListener {

    final HealthMeasureUIActivity activity;

    private final int step;

    AnalyzeResultHandler(HealthMeasureUIActivity activity) {
        this.activity = activity;
        // Fixed at 4, so only code 3 sends anything.
        step = 4;
    }

    @Override
    public final void onResultCode(int code) {
        // Writes the start command to activity.dataCharacteristic as it is when the code arrives.
        if (3==code&&4==step) {
            BpAnalyzer.writeStartCommand(activity.bleWrapper, activity.dataCharacteristic);
        }
    }
}

/*
 * Runnable that logs the connection and then tells the activity's listener that a health device
 * connected; with no listener set it only logs.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.jkezt.utils.Logger;

final class DeviceConnectedTask implements Runnable {

    final HealthMeasureUIActivity activity;

    DeviceConnectedTask(HealthMeasureUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Logger.log("HealthMeasureActivity","uiDeviceConnected");
        if (activity.listener != null) {
            activity.listener.onHealthConnected();
        }
    }
}

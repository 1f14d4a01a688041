package com.ralvalix.jkezt.health.api;

import com.ralvalix.jkezt.bluetooth.ble.DouBleScanning;
import com.ralvalix.jkezt.utils.Logger;

/**
 * Starts a BLE scan. It creates the scanner on the first run and reuses it on later runs.
 */
final class BleScanTask implements Runnable {

    final DouHealthMeasureUIActivity activity;

    BleScanTask(DouHealthMeasureUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.bleScanner == null) {
            Logger.log("HealthMeasureActivity", "ble scanning first");
            activity.bleScanner = new DouBleScanning();
            // The listener is attached before initBtScan starts scanning; later runs keep it.
            activity.bleScanner.setOnNotifofFound(new DeviceFoundListener(this));
            // markScanning runs before initBtScan on the first scan only.
            DouHealthMeasureUIActivity.markScanning(activity);
            activity.bleScanner.initBtScan(activity, activity, activity.measureType);
        } else {
            Logger.log("HealthMeasureActivity", "ble scanning again");
            activity.startScanning();
        }
    }
}

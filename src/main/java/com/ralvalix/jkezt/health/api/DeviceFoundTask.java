/*
 * Runnable for a discovered device: it passes the device and the activity's measureType to the
 * optional listener, then initializes the BLE wrapper and reconnects the activity to that device.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothDevice;

final class DeviceFoundTask implements Runnable {

    final HealthMeasureUIActivity activity;

    private final BluetoothDevice device;

    DeviceFoundTask(HealthMeasureUIActivity activity, BluetoothDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final void run() {
        // The listener is optional. The BLE wrapper is initialized before reconnect uses it.
        if (activity.listener != null) {
            activity.listener.onHealthFindDevice(device, activity.measureType);
        }
        activity.bleWrapper.initialize();
        HealthMeasureUIActivity.reconnect(activity, device);
    }
}

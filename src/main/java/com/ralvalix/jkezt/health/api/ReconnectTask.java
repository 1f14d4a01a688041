/*
 * Delayed second half of DeviceDisconnectTask: it reconnects the activity to the same device
 * unless the stored connected-device name contains one particular substring.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothDevice;

import com.ralvalix.jkezt.configure.AppConfig;

final class ReconnectTask implements Runnable {

    final DeviceDisconnectTask parent;

    private final BluetoothDevice device;

    ReconnectTask(DeviceDisconnectTask parent, BluetoothDevice device) {
        this.parent = parent;
        this.device = device;
    }

    @Override
    public final void run() {
        // The name is read when this runs, not when the task was scheduled.
        if(!AppConfig.connectedDeviceName.contains("finltop"))
        {
            HealthMeasureUIActivity.reconnect(parent.activity, device);
        }
    }
}

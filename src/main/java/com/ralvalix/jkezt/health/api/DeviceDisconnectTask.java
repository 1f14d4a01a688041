/*
 * Runnable for a lost connection: it tells the optional listener, clears analyzer flags, then
 * schedules a ReconnectTask for the same device 100 ms later.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;

import com.ralvalix.cholesterol.analyze.BtScaleAnalyzer;
import com.ralvalix.cholesterol.analyze.CholesterolAnalyzer;

final class DeviceDisconnectTask implements Runnable {

    private final BluetoothDevice device;

    final HealthMeasureUIActivity activity;

    DeviceDisconnectTask(HealthMeasureUIActivity activity, BluetoothDevice device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final void run() {
        if (activity.listener != null) {
            activity.listener.onHealthDeviceDisconnect();
        }
        // Clears analyzer state held in static fields so the next connection starts fresh.
        BtScaleAnalyzer.resetFlags();
        CholesterolAnalyzer.resetResultReady();
        // The no-argument Handler binds to the current thread's Looper, so run must execute on a
        // Looper thread such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new ReconnectTask(this, device), 100);
    }
}

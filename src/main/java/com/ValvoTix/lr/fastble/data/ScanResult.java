package com.ValvoTix.lr.fastble.data;

import android.bluetooth.BluetoothDevice;

/**
 * One device seen by a BLE scan.
 */
public class ScanResult {
    private final BluetoothDevice device;

    public ScanResult(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}

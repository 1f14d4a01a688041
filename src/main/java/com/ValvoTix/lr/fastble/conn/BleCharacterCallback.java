package com.ValvoTix.lr.fastble.conn;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ValvoTix.lr.fastble.exception.BleException;

/**
 * Receives a subscribed characteristic's notifications or indications (onSuccess, once per value
 * the device sends), whether the subscription could be started (onInitiatedResult), and failures.
 */
public interface BleCharacterCallback {
    void onSuccess(BluetoothGattCharacteristic characteristic);

    void onFailure(BleException exception);

    void onInitiatedResult(boolean result);
}

/*
 * Runnable that, when run, sends mode 1 through MbbBpAnalyzer using the activity's BLE wrapper and
 * the characteristic captured at construction, so the send can be posted for later.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.cholesterol.analyze.MbbBpAnalyzer;

final class CharacteristicAnalyzeTask implements Runnable {

    final HealthMeasureUIActivity activity;

    private final BluetoothGattCharacteristic characteristic;

    CharacteristicAnalyzeTask(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic) {
        this.activity = activity;
        this.characteristic = characteristic;
    }

    @Override
    public final void run() {
        MbbBpAnalyzer.sendMode1(activity.bleWrapper, characteristic);
    }
}

package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.cholesterol.analyze.RdeAnalyzer;

final class DataSendTask implements Runnable {

    final HealthMeasureUIActivity activity;

    private final int step;
    private final BluetoothGattCharacteristic characteristic;
    private final String payload;

    DataSendTask(HealthMeasureUIActivity activity, int step, BluetoothGattCharacteristic characteristic, String payload) {
        this.activity = activity;
        this.step = step;
        this.characteristic = characteristic;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Step 4 sends payload to the captured characteristic. Other steps ignore characteristic
        // and payload and broadcast the fixed "BT:0" bytes as "BSDATA".
        if(4==step){
            RdeAnalyzer.sendText(activity.bleWrapper, characteristic, payload);
        } else {
            activity.BtSend("BT:0".getBytes(),"BSDATA");
        }
    }
}

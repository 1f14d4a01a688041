package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.cholesterol.analyze.RdeAnalyzer;

/**
 * Sends the analyzer's request through the given characteristic.
 */
final class CharacteristicReadRunnable implements Runnable {

   private final BluetoothGattCharacteristic characteristic;
   final HealthMeasureUIActivity activity;

   CharacteristicReadRunnable(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic) {
      this.activity = activity;
      this.characteristic = characteristic;
   }

   @Override
   public final void run() {
      // bleWrapper is read when the task runs, not when it is built.
      RdeAnalyzer.sendRequest(this.activity.bleWrapper, this.characteristic);
   }
}

/*
 * Sends one request when run. Step 4 writes value as text on the given characteristic through
 * RdeAnalyzer and bleWrapper. Any other step ignores both and sends the bytes of BT:0 through
 * BtSend tagged BSDATA.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.cholesterol.analyze.RdeAnalyzer;

final class DouDataSendRunnable implements Runnable {

   private final int step;
   private final BluetoothGattCharacteristic characteristic;
   private final String value;
   final DouHealthMeasureUIActivity activity;

   DouDataSendRunnable(DouHealthMeasureUIActivity activity, int step, BluetoothGattCharacteristic characteristic, String value) {
      this.activity = activity;
      this.step = step;
      this.characteristic = characteristic;
      this.value = value;
   }

   @Override
   public final void run() {
      if (4 == this.step) {
         RdeAnalyzer.sendText(this.activity.bleWrapper, this.characteristic, this.value);
      } else {
         this.activity.BtSend("BT:0".getBytes(), "BSDATA");
      }

   }
}

/*
 * Writes MbbBpAnalyzer's mode 1 command to the characteristic fixed at construction, through the
 * activity's bleWrapper as it stands at run time, so the write can be posted to a handler and
 * happen later.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.cholesterol.analyze.MbbBpAnalyzer;

final class BpReadTask
  implements Runnable
{
  final DouHealthMeasureUIActivity activity;
  private final BluetoothGattCharacteristic characteristic;

  BpReadTask(DouHealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic)
  {
    this.activity = activity;
    this.characteristic = characteristic;
  }

  @Override
  public final void run()
  {
    MbbBpAnalyzer.sendMode1(this.activity.bleWrapper, this.characteristic);
  }
}

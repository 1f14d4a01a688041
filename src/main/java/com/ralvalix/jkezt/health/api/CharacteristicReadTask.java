/*
 * Sends RdeAnalyzer's request to the characteristic given at construction, through the activity's
 * bleWrapper as it stands at run time, so the request can be posted to a handler and sent later.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.cholesterol.analyze.RdeAnalyzer;

final class CharacteristicReadTask
  implements Runnable
{
  final DouHealthMeasureUIActivity activity;
  private final BluetoothGattCharacteristic characteristic;

  CharacteristicReadTask(DouHealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic)
  {
    this.activity = activity;
    this.characteristic = characteristic;
  }

  @Override
  public final void run()
  {
    RdeAnalyzer.sendRequest(this.activity.bleWrapper, this.characteristic);
  }
}

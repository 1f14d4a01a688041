/*
 * Runnable that hands one GATT characteristic and the activity's bleWrapper to
 * BtScaleAnalyzer.startScale; both references are captured at construction, and bleWrapper is read
 * only when run executes.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.cholesterol.analyze.BtScaleAnalyzer;

final class AnalyzeCharacteristicTask
  implements Runnable
{
  final HealthMeasureUIActivity activity;
  private final BluetoothGattCharacteristic characteristic;

  AnalyzeCharacteristicTask(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic)
  {
    this.activity = activity;
    this.characteristic = characteristic;
  }

  public final void run()
  {
    BtScaleAnalyzer.startScale(this.activity.bleWrapper, this.characteristic);
  }
}

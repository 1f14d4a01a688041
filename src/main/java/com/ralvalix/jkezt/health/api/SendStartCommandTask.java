/*
 * Writes a fixed 8-byte command to one characteristic through the activity's bleWrapper. It then
 * calls HealthMeasureUIActivity.postCommandWrite with the same activity and characteristic, so
 * that call always comes after the write request has been issued.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

final class SendStartCommandTask
  implements Runnable
{
  final HealthMeasureUIActivity activity;
  private final BluetoothGattCharacteristic characteristic;

  SendStartCommandTask(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic)
  {
    this.activity = activity;
    this.characteristic = characteristic;
  }

  public final void run()
  {
    byte[] command = new byte[8];
    command[0] = -84;
    command[1] = 2;
    command[2] = -6;
    command[3] = 0;
    command[4] = 0;
    command[5] = 0;
    command[6] = -52;
    // checksum: sum of bytes 2..6
    command[7] = ((byte)(0xFFFFFFFF & (command[2] + command[3] + command[4] + command[5] + command[6])));
    this.activity.bleWrapper.writeDataToCharacteristic(this.characteristic, command);
    HealthMeasureUIActivity.postCommandWrite(this.activity, this.characteristic);
  }
}

/*
 * Writes an 8-byte command carrying the stored user's sex code, age and height to one
 * characteristic via bleWrapper; any getSex value other than 1 is sent as code 2.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ralvalix.jkezt.configure.AppConfig;

final class SendUserInfoCommandTask
  implements Runnable
{
  final HealthMeasureUIActivity activity;
  private final BluetoothGattCharacteristic characteristic;

  SendUserInfoCommandTask(HealthMeasureUIActivity activity, BluetoothGattCharacteristic characteristic)
  {
    this.activity = activity;
    this.characteristic = characteristic;
  }

  public final void run()
  {
    byte[] command = new byte[8];
    command[0] = -84;
    command[1] = 2;
    command[2] = -5;
    if (1 == AppConfig.userConfig.getSex())
      command[3] = 1;
    else
      command[3] = 2;
    command[4] = (byte)AppConfig.userConfig.getAge();
    // Age and height are cast to byte, so values above 127 wrap: height 170 becomes -86, and with
    // sex 1 and age 30 the checksum is -5 + 1 + 30 + -86 + -52 = -112.
    command[5] = (byte)AppConfig.userConfig.getHeight();
    command[6] = -52;
    // checksum: sum of bytes 2..6
    command[7] = ((byte)(0xFFFFFFFF & (command[2] + command[3] + command[4] + command[5] + command[6])));
    this.activity.bleWrapper.writeDataToCharacteristic(this.characteristic, command);
  }
}

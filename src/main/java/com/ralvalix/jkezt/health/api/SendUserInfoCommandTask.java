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
    byte[] arrayOfByte = new byte[8];
    arrayOfByte[0] = -84;
    arrayOfByte[1] = 2;
    arrayOfByte[2] = -5;
    if (1 == AppConfig.userConfig.getSex())
      arrayOfByte[3] = 1;
    else
      arrayOfByte[3] = 2;
    arrayOfByte[4] = (byte)AppConfig.userConfig.getAge();
    arrayOfByte[5] = (byte)AppConfig.userConfig.getHeight();
    arrayOfByte[6] = -52;
    // checksum: sum of bytes 2..6
    arrayOfByte[7] = ((byte)(0xFFFFFFFF & (arrayOfByte[2] + arrayOfByte[3] + arrayOfByte[4] + arrayOfByte[5] + arrayOfByte[6])));
    this.activity.bleWrapper.writeDataToCharacteristic(this.characteristic, arrayOfByte);
  }
}

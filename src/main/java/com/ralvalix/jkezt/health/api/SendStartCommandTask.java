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
    byte[] arrayOfByte = new byte[8];
    arrayOfByte[0] = -84;
    arrayOfByte[1] = 2;
    arrayOfByte[2] = -6;
    arrayOfByte[3] = 0;
    arrayOfByte[4] = 0;
    arrayOfByte[5] = 0;
    arrayOfByte[6] = -52;
    // checksum: sum of bytes 2..6
    arrayOfByte[7] = ((byte)(0xFFFFFFFF & (arrayOfByte[2] + arrayOfByte[3] + arrayOfByte[4] + arrayOfByte[5] + arrayOfByte[6])));
    this.activity.bleWrapper.writeDataToCharacteristic(this.characteristic, arrayOfByte);
    HealthMeasureUIActivity.postCommandWrite(this.activity, this.characteristic);
  }
}

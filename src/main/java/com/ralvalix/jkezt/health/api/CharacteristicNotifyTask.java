package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.utils.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Walks the discovered GATT characteristics once. Based on the connected device name, it enables
 * notifications and stores the characteristic that later commands go through.
 */
final class CharacteristicNotifyTask
  implements Runnable
{
  final DouHealthMeasureUIActivity activity;
  private final List characteristics;

  CharacteristicNotifyTask(DouHealthMeasureUIActivity paramDouHealthMeasureUIActivity, List paramList)
  {
    this.activity = paramDouHealthMeasureUIActivity;
    this.characteristics = paramList;
  }

  @Override
  public final void run()
  {
    // Every characteristic is checked against every block below. One characteristic can match
    // several blocks, and pendingCharacteristic keeps the last match in iteration order.
    Iterator localIterator = this.characteristics.iterator();
    while (localIterator.hasNext())
    {
      BluetoothGattCharacteristic localBluetoothGattCharacteristic = (BluetoothGattCharacteristic)localIterator.next();
      // UUID.toString() gives lowercase hex, so the UUID literals must stay lowercase. Both checks
      // use contains, so any device name that includes a key also matches.
      UUID localUUID = localBluetoothGattCharacteristic.getUuid();
      Logger.log("HealthMeasureActivity", "uuid " + localUUID);
      // enable notifications on the data characteristic of the connected device model
      if (((localUUID.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Fmd Blood Pre"))) || ((localUUID.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Jkez Blood Pre"))) || ((localUUID.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BT-BPM"))) || ((localUUID.toString().contains("00002a36-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Yuwell BloodPressure"))) || ((localUUID.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("RBP"))) || ((localUUID.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("eBlood-Pressure"))) || ((localUUID.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Bluetooth BP"))) || ((localUUID.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar"))) || ((localUUID.toString().contains("00002a18-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Yuwell Glucose"))) || ((localUUID.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Sinocare"))) || ((localUUID.toString().contains("00002a18-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BeneCheck"))) || ((localUUID.toString().contains("0000ff61-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("finltop"))) || ((localUUID.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BT-BGM"))) || ((localUUID.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Carenovo"))) || ((localUUID.toString().contains("0000fec8-feba-f1f1-99c0-7e0ce07d0c03")) && (AppConfig.connectedDeviceName.contains("IR Thermo"))) || ((localUUID.toString().contains("0000ffb2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("POD"))) || ((localUUID.toString().contains("0000ffb2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("SWAN"))) || ((localUUID.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("CardioChek Meter"))) || ((localUUID.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("SENSSUN FAT"))))
      {
        Logger.log("HealthMeasureActivity", "uiCharacteristicForService start notification...");
        // Only the listed UUID and name pairs get notifications here; every other characteristic
        // is only logged.
        this.activity.bleWrapper.setNotificationForCharacteristic(localBluetoothGattCharacteristic, true);
      }
      if ((localUUID.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BT-BPM")))
      {
        // Each fff2 block below is for one device: BT-BPM, RBP, then BT-BGM.
        this.activity.pendingCharacteristic = localBluetoothGattCharacteristic;
        DouHealthMeasureUIActivity.postCharacteristicTask(this.activity, this.activity.pendingCharacteristic);
      }
      if ((localUUID.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("RBP")))
      {
        this.activity.pendingCharacteristic = localBluetoothGattCharacteristic;
        DouHealthMeasureUIActivity.postFollowUpTask(this.activity, this.activity.pendingCharacteristic);
      }
      else if (((localUUID.toString().contains("0000fff3-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("eBlood-Pressure"))) || ((localUUID.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Bluetooth BP"))) || ((localUUID.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Fmd Blood Pre"))) || ((localUUID.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Carenovo"))) || ((localUUID.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Jkez Blood Pre"))))
      {
        // For these devices the characteristic is only stored; no command is sent from this task.
        this.activity.pendingCharacteristic = localBluetoothGattCharacteristic;
      }
      if ((localUUID.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BT-BGM")))
      {
        this.activity.pendingCharacteristic = localBluetoothGattCharacteristic;
        DouHealthMeasureUIActivity.sendCommandDelayed(this.activity, this.activity.pendingCharacteristic, "BT:9");
      }
      if (localUUID.toString().contains("00002a35-0000-1000-8000-00805f9b34fb"))
      {
        this.activity.pendingCharacteristic = localBluetoothGattCharacteristic;
        // new Handler() binds to the current thread's Looper, and the thread needs one. The
        // delayed task reads pendingCharacteristic when it fires, after this loop has finished.
        new Handler().postDelayed(new DelayedNotifyTask(this), 100L);
      }
    }
  }
}

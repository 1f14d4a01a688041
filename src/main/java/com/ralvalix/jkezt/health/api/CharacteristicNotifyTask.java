/*
 * Walks a list of GATT characteristics and, for the model named in AppConfig.connectedDeviceName,
 * enables notifications on its data characteristic and records its command characteristic in the
 * activity's pendingCharacteristic. For some models, recording it also schedules a first command
 * through a static helper on the activity, or a delayed notification enable. pendingCharacteristic
 * is one shared field, so when several characteristics match in one pass the last one visited
 * stays in it.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.utils.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

final class CharacteristicNotifyTask
  implements Runnable
{
  final DouHealthMeasureUIActivity activity;
  private final List characteristics;

  CharacteristicNotifyTask(DouHealthMeasureUIActivity activity, List characteristics)
  {
    this.activity = activity;
    this.characteristics = characteristics;
  }

  @Override
  public final void run()
  {
    // The list is raw-typed and each element is cast, so an element that is not a
    // BluetoothGattCharacteristic throws ClassCastException and ends the pass.
    Iterator iterator = this.characteristics.iterator();
    while (iterator.hasNext())
    {
      BluetoothGattCharacteristic characteristic = (BluetoothGattCharacteristic)iterator.next();
      UUID uuid = characteristic.getUuid();
      Logger.log("HealthMeasureActivity", "uuid " + uuid);
      // enable notifications on the data characteristic of the connected device model
      if (((uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Fmd Blood Pre"))) || ((uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Jkez Blood Pre"))) || ((uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BT-BPM"))) || ((uuid.toString().contains("00002a36-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Yuwell BloodPressure"))) || ((uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("RBP"))) || ((uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("eBlood-Pressure"))) || ((uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Bluetooth BP"))) || ((uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar"))) || ((uuid.toString().contains("00002a18-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Yuwell Glucose"))) || ((uuid.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Sinocare"))) || ((uuid.toString().contains("00002a18-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BeneCheck"))) || ((uuid.toString().contains("0000ff61-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("finltop"))) || ((uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BT-BGM"))) || ((uuid.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Carenovo"))) || ((uuid.toString().contains("0000fec8-feba-f1f1-99c0-7e0ce07d0c03")) && (AppConfig.connectedDeviceName.contains("IR Thermo"))) || ((uuid.toString().contains("0000ffb2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("POD"))) || ((uuid.toString().contains("0000ffb2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("SWAN"))) || ((uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("CardioChek Meter"))) || ((uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("SENSSUN FAT"))))
      {
        Logger.log("HealthMeasureActivity", "uiCharacteristicForService start notification...");
        this.activity.bleWrapper.setNotificationForCharacteristic(characteristic, true);
      }
      if ((uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BT-BPM")))
      {
        // Each fff2 block below is for one device: BT-BPM, RBP, then BT-BGM.
        this.activity.pendingCharacteristic = characteristic;
        DouHealthMeasureUIActivity.postCharacteristicTask(this.activity, this.activity.pendingCharacteristic);
      }
      // This if starts a new chain, separate from the BT-BPM test above, so its else-if branch is
      // still checked for a characteristic the BT-BPM block just handled.
      if ((uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("RBP")))
      {
        this.activity.pendingCharacteristic = characteristic;
        DouHealthMeasureUIActivity.postFollowUpTask(this.activity, this.activity.pendingCharacteristic);
      }
      else if (((uuid.toString().contains("0000fff3-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("eBlood-Pressure"))) || ((uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Bluetooth BP"))) || ((uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Fmd Blood Pre"))) || ((uuid.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Carenovo"))) || ((uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("Jkez Blood Pre"))))
      {
        this.activity.pendingCharacteristic = characteristic;
      }
      if ((uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb")) && (AppConfig.connectedDeviceName.contains("BT-BGM")))
      {
        this.activity.pendingCharacteristic = characteristic;
        DouHealthMeasureUIActivity.sendCommandDelayed(this.activity, this.activity.pendingCharacteristic, "BT:9");
      }
      // This test has no device-name condition, so for any model exposing 2a35 it overwrites
      // pendingCharacteristic, even one set earlier in this pass.
      if (uuid.toString().contains("00002a35-0000-1000-8000-00805f9b34fb"))
      {
        this.activity.pendingCharacteristic = characteristic;
        // DelayedNotifyTask reads pendingCharacteristic when it fires 100 ms later, so a later
        // assignment in this loop changes what gets enabled. The no-argument Handler binds to the
        // calling thread's Looper, which that thread must have.
        new Handler().postDelayed(new DelayedNotifyTask(this), 100L);
      }
    }
  }
}

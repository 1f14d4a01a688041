/*
 * Receives the outcome of a BLE device search started through BleScanStartTask, reaching the
 * activity through that owner. A found device is wrapped in a DeviceFoundTask and posted to the
 * activity's UI thread. A null device restarts BLE scanning when bleRequired is set, and otherwise
 * starts the activity's BtScanning.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothDevice;

import com.ralvalix.jkezt.bluetooth.ble.BleScanning;
import com.ralvalix.jkezt.utils.Logger;

final class DeviceNotifyListener implements BleScanning.OnNotifofFound {
  final BleScanStartTask owner;

  DeviceNotifyListener(BleScanStartTask owner)
  {
    this.owner = owner;
  }

  @Override
  public final void OnNotif(BluetoothDevice device){
      if (device == null){
          // No BLE device found: fall back to BLE rescan or classic Bluetooth search
          Logger.log("HealthMeasureActivity", "uiDeviceNotFound start 2.0 search");
          if (owner.activity.bleRequired) {
              owner.activity.bleScanning.startBleScanning();
              return;
          } else {
              owner.activity.BtScanning();
          }
      } else {
          owner.activity.runOnUiThread(new DeviceFoundTask(owner.activity, device));
      }
  }
}

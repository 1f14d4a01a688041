/*
 * Scan callback that hands a found device and its measurement type to
 * DouHealthMeasureUIActivity.notifyDeviceFound, or, when no device came back, restarts the search.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothDevice;

import com.ralvalix.jkezt.bluetooth.ble.DouBleScanning.OnNotifofFound;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.Logger;

final class DeviceFoundListener implements OnNotifofFound {

   final BleScanTask owner;

   DeviceFoundListener(BleScanTask owner) {
      this.owner = owner;
   }

   @Override
   public final void OnNotif(BluetoothDevice device, HealthMeasureType type) {
      // A null device means nothing was found. startScanning is used once the activity's session
      // has started, and BtScanning is used otherwise.
      if (device == null) {
         Logger.log("HealthMeasureActivity", "uiDeviceNotFound start 2.0 search");
         if (this.owner.activity.sessionStarted) {
            this.owner.activity.startScanning();
         } else {
            this.owner.activity.BtScanning();
         }

      } else {
         DouHealthMeasureUIActivity.notifyDeviceFound(this.owner.activity, device, type);
      }
   }


}

/*
 * Reports a new connection by logging it and calling onHealthConnected on the activity's listener.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.utils.Logger;

final class DouConnectedRunnable implements Runnable {

   final DouHealthMeasureUIActivity activity;

   DouConnectedRunnable(DouHealthMeasureUIActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      Logger.log("HealthMeasureActivity", "uiDeviceConnected");
      // With no listener set, the callback is skipped and the connection is only logged.
      if (activity.listener != null) {
         activity.listener.onHealthConnected();
      }

      if (!AppConfig.connectedDeviceName.contains("Yuwell Glucose") && !AppConfig.connectedDeviceName.contains("Sinocare")
            && !AppConfig.connectedDeviceName.contains("BeneCheck") && !AppConfig.connectedDeviceName.contains("BT-BGM")
            && !AppConfig.connectedDeviceName.contains("Carenovo")) {
         AppConfig.connectedDeviceName.contains("IR Thermo");
      }

   }
}

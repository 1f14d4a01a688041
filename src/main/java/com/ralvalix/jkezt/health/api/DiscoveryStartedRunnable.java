/*
 * Logs that discovery started, removes its own pending posts from the activity handler so a
 * repeated post does not run again, then starts BtScanning.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.jkezt.utils.Logger;

final class DiscoveryStartedRunnable implements Runnable {

   final MeasureActivity activity;

   DiscoveryStartedRunnable(MeasureActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      Logger.log("MeasureActivity", "discoveryStarted ");
      this.activity.handler.removeCallbacks(this);
      this.activity.BtScanning();
   }
}

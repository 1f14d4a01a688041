/*
 * Clears its own pending posts, broadcasts ACTION_START_DISCOVERY to start a device search, then
 * arms the scan timeout through startTimeout.
 */
package com.ralvalix.jkezt.health.api;

import android.content.Intent;

final class StartDiscoveryRunnable implements Runnable {

   final MeasureActivity activity;

   StartDiscoveryRunnable(MeasureActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.handler.removeCallbacks(this);
      Intent intent = new Intent("ACTION_START_DISCOVERY");
      this.activity.sendBroadcast(intent);
      this.activity.startTimeout();
   }
}

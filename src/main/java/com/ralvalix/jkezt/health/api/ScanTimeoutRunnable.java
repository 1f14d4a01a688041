/*
 * Ends a scan that ran too long: removes the pending timeoutTask from delayHandler, cancels the
 * search, updates the UI through BtNotifyUI, then logs.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.jkezt.utils.Logger;

final class ScanTimeoutRunnable implements Runnable {

   final MeasureActivity activity;

   ScanTimeoutRunnable(MeasureActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.delayHandler.removeCallbacks(this.activity.timeoutTask);
      this.activity.BtCancelSearch();
      this.activity.BtNotifyUI();
      Logger.log("MeasureActivity", "2.0 scann timeout..");
   }
}

/*
 * Posted task that tells the activity no device was found, through BtActionNotFoundDevice.
 */
package com.ralvalix.jkezt.health.api;

final class NotFoundRunnable implements Runnable {

   final MeasureActivity activity;

   NotFoundRunnable(MeasureActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      this.activity.BtActionNotFoundDevice();
   }
}

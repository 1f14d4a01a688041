/*
 * Tells the activity's listener that the health device disconnected; with no listener set it does
 * nothing.
 */
package com.ralvalix.jkezt.health.api;

final class DouDisconnectRunnable implements Runnable {

   final DouHealthMeasureUIActivity activity;

   DouDisconnectRunnable(DouHealthMeasureUIActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      if (activity.listener != null) {
         activity.listener.onHealthDeviceDisconnect();
      }

   }
}

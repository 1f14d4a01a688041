/*
 * Calls BtConnect on the receiver's activity, then removes any further pending posts of itself
 * from the activity handler.
 */
package com.ralvalix.jkezt.health.api;

final class ReconnectRunnable implements Runnable {

   final MeasureReceiver receiver;

   ReconnectRunnable(MeasureReceiver receiver) {
      this.receiver = receiver;
   }

   @Override
   public final void run() {
      this.receiver.activity.BtConnect();
      this.receiver.activity.handler.removeCallbacks(this);
   }
}

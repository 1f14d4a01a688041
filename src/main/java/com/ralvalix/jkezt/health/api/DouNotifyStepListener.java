/*
 * Result code callback that sends BpPacketParser's start command. bleWrapper and
 * pendingCharacteristic are read from the activity when the callback fires, not when the listener
 * is built, so they must be set by then.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.BpPacketParser;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

final class DouNotifyStepListener implements ResultCodeListener {

   private final int step;
   final DouHealthMeasureUIActivity activity;

   DouNotifyStepListener(DouHealthMeasureUIActivity activity) {
      this.activity = activity;
      this.step = 4;
   }

   @Override
   public final void onResultCode(int resultCode) {
      // step is always 4, so only result code 3 sends BpPacketParser's start command on
      // pendingCharacteristic.
      if (3 == resultCode && 4 == this.step) {
         BpPacketParser.sendStartCommand(this.activity.bleWrapper, this.activity.pendingCharacteristic);
      }

   }
}

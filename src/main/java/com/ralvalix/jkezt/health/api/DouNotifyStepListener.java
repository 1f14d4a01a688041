package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.BpPacketParser;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

final class DouNotifyStepListener implements ResultCodeListener {

   private final int mark;
   final DouHealthMeasureUIActivity activity;

   DouNotifyStepListener(DouHealthMeasureUIActivity activity) {
      this.activity = activity;
      this.mark = 4;
   }

   @Override
   public final void onResultCode(int resultCode) {
      // mark is always 4, so only result code 3 sends BpPacketParser's start command on
      // pendingCharacteristic.
      if (3 == resultCode && 4 == this.mark) {
         BpPacketParser.sendStartCommand(this.activity.bleWrapper, this.activity.pendingCharacteristic);
      }

   }
}

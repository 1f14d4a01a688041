package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.BpAnalyzer;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

final class DouAnalyzeStepListener implements ResultCodeListener {

   final DouHealthMeasureUIActivity activity;
   private final int step;

   DouAnalyzeStepListener(DouHealthMeasureUIActivity activity) {
      this.activity = activity;
      this.step = 4;
   }

   @Override
   public final void onResultCode(int resultCode) {
      // step is always 4, so only result code 3 writes the start command through bleWrapper on
      // pendingCharacteristic.
      if (3 == resultCode && 4 == this.step) {
         BpAnalyzer.writeStartCommand(this.activity.bleWrapper, this.activity.pendingCharacteristic);
      }

   }
}

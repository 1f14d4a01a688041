package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.PgBpAnalyzer;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

/**
 * Result code 0 sends the start command by step: step 4 goes through bleWrapper, step 2 through
 * BtSend. Codes 2 and 3 retry the same step after 20 s and 4 s. Other codes are ignored.
 */
final class BtStepListener implements ResultCodeListener {

   final HealthMeasureUIActivity activity;
   private final int step;

   BtStepListener(HealthMeasureUIActivity activity, int step) {
      this.activity = activity;
      this.step = step;
   }

   @Override
   public final void onResultCode(int resultCode) {
      if (0 == resultCode) {
         if (4 == this.step) {
            PgBpAnalyzer.sendStartCommand(this.activity.bleWrapper, this.activity.dataCharacteristic);
         } else if (2 == this.step) {
            this.activity.BtSend(PgBpAnalyzer.startCommand(), "BPDATA");
         }
      } else if (2 == resultCode) {
         HealthMeasureUIActivity.scheduleSend(this.activity, 20000L, this.step);
      } else if (3 == resultCode) {
         HealthMeasureUIActivity.scheduleSend(this.activity, 4000L, this.step);
      }

   }
}

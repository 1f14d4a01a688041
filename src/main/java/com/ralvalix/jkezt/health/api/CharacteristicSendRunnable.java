package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.PgBpAnalyzer;
import com.ralvalix.jkezt.configure.AppConfig;

/**
 * Sends the query command only for Fmd or Jkez blood pressure devices. For any other device it
 * does nothing. step starts at 2 (the BtSend path); step 4 writes through bleWrapper.
 */
final class CharacteristicSendRunnable implements Runnable {

   private int step;
   final HealthMeasureUIActivity activity;

   private CharacteristicSendRunnable(HealthMeasureUIActivity activity) {
      this.activity = activity;
      this.step = 2;
   }

   /**
    * The byte argument is not used.
    */
   CharacteristicSendRunnable(HealthMeasureUIActivity activity, byte ignored) {
      this(activity);
   }

   public final void setStep(int step) {
      this.step = step;
   }

   @Override
   public final void run() {
      if (AppConfig.connectedDeviceName.contains("Fmd Blood Pre")
            || AppConfig.connectedDeviceName.contains("Jkez Blood Pre")) {
         if (4 == this.step) {
            PgBpAnalyzer.sendQueryCommand(this.activity.bleWrapper, this.activity.dataCharacteristic);
         } else if (2 == this.step) {
            this.activity.BtSend(PgBpAnalyzer.queryCommand(), "BPDATA");
         }
      }

   }
}

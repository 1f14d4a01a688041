package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.BloodChemistryAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer2;
import com.ralvalix.cholesterol.analyze.BpAnalyzer;
import com.ralvalix.cholesterol.analyze.BpPacketParser;
import com.ralvalix.cholesterol.analyze.BsAnalyzer;
import com.ralvalix.cholesterol.analyze.BtScaleAnalyzer;
import com.ralvalix.cholesterol.analyze.CholesterolAnalyzer;
import com.ralvalix.cholesterol.analyze.MbbBpAnalyzer;
import com.ralvalix.cholesterol.analyze.PgBpAnalyzer;
import com.ralvalix.cholesterol.analyze.RdeAnalyzer;
import com.ralvalix.cholesterol.analyze.TemperatureAnalyzer;
import com.ralvalix.cholesterol.analyze.YuWellAnalyzer;
import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.health.utils.BTTptData;
import com.ralvalix.jkezt.health.utils.BTUaData;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;
import com.ralvalix.jkezt.utils.Logger;

/**
 * Parses a received packet according to the connected device's name and passes the result to the activity.
 */
final class BtDataRunnable implements Runnable {

   private final byte[] data;
   final HealthMeasureUIActivity activity;

   BtDataRunnable(HealthMeasureUIActivity activity, byte[] data) {
      this.activity = activity;
      this.data = data;
   }

   /**
    * Device names are matched by substring in the order below, so the first match wins. A name
    * that contains none of the listed strings is dropped without parsing. Each analyzer is created
    * on the activity the first time it is needed and reused for later packets, so any state a
    * parser keeps between frames carries over.
    */
   @Override
   public final void run() {
      // Names containing Fmd or Jkez "Blood Pre" take the PgBpAnalyzer path in the final else
      // branch.
      if (!AppConfig.connectedDeviceName.contains("Fmd Blood Pre")
            && !AppConfig.connectedDeviceName.contains("Jkez Blood Pre")) {
         if (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar")) {
            if (this.activity.measureType2 == null) {
               this.activity.measureType2 = new BloodSugarAnalyzer();
            }

            BTBsData rbp = this.activity.measureType2.parseFrame(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("Yuwell BloodPressure")) {
            // rbpAnalyzer is shared with the Yuwell Glucose branch, so whichever Yuwell device
            // arrives first creates the instance both use.
            if (this.activity.rbpAnalyzer == null) {
               this.activity.rbpAnalyzer = new YuWellAnalyzer();
            }

            BTBpData rbp = this.activity.rbpAnalyzer.parseBpPacket(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("BT-BPM")) {
            // cholAnalyzer is shared with the BT-BGM branch, which parses blood sugar through the
            // same RdeAnalyzer instance.
            if (this.activity.cholAnalyzer == null) {
               this.activity.cholAnalyzer = new RdeAnalyzer();
            }

            BTBpData rbp = this.activity.cholAnalyzer.parseBpResponse(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("RBP")) {
            if (this.activity.tptAnalyzer == null) {
               this.activity.tptAnalyzer = new MbbBpAnalyzer();
            }

            BTBpData rbp = this.activity.tptAnalyzer.parseResponse(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("eBlood-Pressure")) {
            if (this.activity.scaleAnalyzer == null) {
               this.activity.scaleAnalyzer = new BpAnalyzer();
            }

            BTBpData rbp = this.activity.scaleAnalyzer.parsePacket(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("Bluetooth BP")) {
            if (this.activity.sinocareAnalyzer == null) {
               this.activity.sinocareAnalyzer = new BpPacketParser();
            }

            BTBpData rbp = this.activity.sinocareAnalyzer.parseBpData(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("Yuwell Glucose")) {
            if (this.activity.rbpAnalyzer == null) {
               this.activity.rbpAnalyzer = new YuWellAnalyzer();
            }

            BTBsData rbp = this.activity.rbpAnalyzer.parseBsPacket(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("Sinocare")) {
            if (this.activity.fatScaleAnalyzer == null) {
               this.activity.fatScaleAnalyzer = new BsAnalyzer();
            }

            BTBsData rbp = this.activity.fatScaleAnalyzer.parseResponse(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("BeneCheck")) {
            if (this.activity.measureAnalyzer == null) {
               this.activity.measureAnalyzer = new BloodChemistryAnalyzer();
            }

            // timeoutTask2 picks which parse method handles the frame. A value not listed here
            // drops the frame without forwarding it.
            if (this.activity.timeoutTask2 == HealthMeasureType.BTUATYPE) {
               BTUaData rbp = this.activity.measureAnalyzer.parseUa(this.data);
               this.activity.BtActionDataToHigh(rbp);
            } else if (this.activity.timeoutTask2 == HealthMeasureType.BTCHOLTYPE) {
               BTCholData rbp = this.activity.measureAnalyzer.parseChol(this.data);
               this.activity.BtActionDataToHigh(rbp);
            } else if (this.activity.timeoutTask2 == HealthMeasureType.BTBSTYPE) {
               BTBsData rbp = this.activity.measureAnalyzer.parseBs(this.data);
               this.activity.BtActionDataToHigh(rbp);
            } else if (this.activity.timeoutTask2 == HealthMeasureType.BTALLTYPE) {
               // The analyzer's mode sets the concrete type only while the result is handed on.
               // BTALLTYPE is then restored so the next frame is parsed by type again. Modes other
               // than 0, 1 and 2 leave the type at BTALLTYPE.
               Object rbp = this.activity.measureAnalyzer.parseByType(this.data);
               int mode = this.activity.measureAnalyzer.getMode();
               if (0 == mode) {
                  this.activity.timeoutTask2 = HealthMeasureType.BTBSTYPE;
               } else if (1 == mode) {
                  this.activity.timeoutTask2 = HealthMeasureType.BTUATYPE;
               } else if (2 == mode) {
                  this.activity.timeoutTask2 = HealthMeasureType.BTCHOLTYPE;
               }

               this.activity.BtActionDataToHigh(rbp);
               this.activity.timeoutTask2 = HealthMeasureType.BTALLTYPE;
            }
         } else if (AppConfig.connectedDeviceName.contains("finltop")) {
            if (this.activity.listener == null) {
               this.activity.listener = new BloodSugarAnalyzer2();
            }

            BTBsData rbp = this.activity.listener.receiveSinglePacket(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("BT-BGM")) {
            if (this.activity.cholAnalyzer == null) {
               this.activity.cholAnalyzer = new RdeAnalyzer();
            }

            BTBsData rbp = this.activity.cholAnalyzer.parseBsResponse(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("IR Thermo")) {
            if (this.activity.bpmAnalyzer == null) {
               this.activity.bpmAnalyzer = new TemperatureAnalyzer();
            }

            BTTptData rbp = this.activity.bpmAnalyzer.parsePacket(this.data);
            this.activity.BtActionDataToHigh(rbp);
         } else if (AppConfig.connectedDeviceName.contains("CardioChek Meter")) {
            if (this.activity.resumed == null) {
               this.activity.resumed = new CholesterolAnalyzer();
            }

            BTCholData rbp = this.activity.resumed.parseData(this.data);
            // resultReady is static and is cleared only after a result is forwarded. Frames parsed
            // before a complete result are therefore not delivered.
            if (CholesterolAnalyzer.resultReady) {
               this.activity.BtActionDataToHigh(rbp);
               CholesterolAnalyzer.resultReady = false;
            }
         } else if (AppConfig.connectedDeviceName.contains("SENSSUN FAT")) {
            if (this.activity.sessionStarted == null) {
               this.activity.sessionStarted = new BtScaleAnalyzer();
            }

            BtScaleData rbp = this.activity.sessionStarted.parseScaleData(this.data);
            // A null result means the frame produced nothing. Only a frame flagged as the end is
            // forwarded.
            if (rbp == null) {
               return;
            }

            if (rbp.isIsEnd()) {
               Logger.log("HealthMeasureActivity", "start par-----------");
               this.activity.BtActionDataToHigh(rbp);
            }
         }
      } else {
         if (this.activity.uaAnalyzer == null) {
            this.activity.uaAnalyzer = new PgBpAnalyzer();
         }

         BTBpData rbp = this.activity.uaAnalyzer.parseResponse(this.data);
         this.activity.BtActionDataToHigh(rbp);
      }

   }

}

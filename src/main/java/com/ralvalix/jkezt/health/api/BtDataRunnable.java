/*
 * Picks a parser for one received Bluetooth frame by testing AppConfig.connectedDeviceName for
 * known substrings, parses the frame and hands the result to the activity through
 * BtActionDataToHigh. The tests run in a fixed order and the first match wins, so a name
 * containing two keys goes to the earlier branch, and a name matching none drops the frame. Each
 * parser lives in a field on the activity and is built only when that field is null, so later
 * frames on the same activity reuse it. For BeneCheck the activity's measureType decides the parse
 * method, and for a BTALLTYPE result measureType is changed briefly while the result is forwarded.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.BloodChemistryAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer2;
import com.ralvalix.cholesterol.analyze.BpAnalyzer;
import com.ralvalix.cholesterol.analyze.BpPacketParser;
import com.ralvalix.cholesterol.analyze.BsAnalyzer;
import com.ralvalix.cholesterol.analyze.BtScaleAnalyzer;
import com.ralvalix.cholesterol.analyze.CholesterolAnalyzer;
import com.ralvalix.cholesterol.analyze.KeNuoBtAnalyzer;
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

   /**
    * The frame bytes, stored without copying, so writes to the caller's array before run executes
    * are seen by the parser.
    */
   private final byte[] data;
   /**
    * Owner of every analyzer field and of measureType; run both reads and writes them.
    */
   final HealthMeasureUIActivity activity;

   /**
    * data is final, so each received frame needs its own instance.
    */
   BtDataRunnable(HealthMeasureUIActivity activity, byte[] data) {
      this.activity = activity;
      this.data = data;
   }

   @Override
   public final void run() {
      // Fmd and Jkez blood pressure names skip the whole device chain and fall through to the
      // PgBpAnalyzer branch at the end.
      if (!AppConfig.connectedDeviceName.contains("Fmd Blood Pre")
            && !AppConfig.connectedDeviceName.contains("Jkez Blood Pre")) {
         if (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar")) {
            // The first frame from this device builds the analyzer, and later runs reuse it while
            // the field stays set; every branch below follows the same pattern.
            if (this.activity.bloodSugarAnalyzer == null) {
               this.activity.bloodSugarAnalyzer = new BloodSugarAnalyzer();
            }

            BTBsData bsData = this.activity.bloodSugarAnalyzer.parseFrame(this.data);
            // The parsed object is forwarded as returned, with no null check here, unlike the
            // scale branch.
            this.activity.BtActionDataToHigh(bsData);
         } else if (AppConfig.connectedDeviceName.contains("Yuwell BloodPressure")) {
            // yuWellAnalyzer is shared with the Yuwell Glucose branch, so whichever Yuwell device
            // arrives first creates the instance both use.
            if (this.activity.yuWellAnalyzer == null) {
               this.activity.yuWellAnalyzer = new YuWellAnalyzer();
            }

            BTBpData bpData = this.activity.yuWellAnalyzer.parseBpPacket(this.data);
            this.activity.BtActionDataToHigh(bpData);
         } else if (AppConfig.connectedDeviceName.contains("BT-BPM")) {
            // rdeAnalyzer is shared with the BT-BGM branch, which parses blood sugar through the
            // same RdeAnalyzer instance.
            if (this.activity.rdeAnalyzer == null) {
               this.activity.rdeAnalyzer = new RdeAnalyzer();
            }

            BTBpData bpData = this.activity.rdeAnalyzer.parseBpResponse(this.data);
            this.activity.BtActionDataToHigh(bpData);
         } else if (AppConfig.connectedDeviceName.contains("RBP")) {
            // Any name containing RBP lands here, but only after the Yuwell BloodPressure and
            // BT-BPM tests, so those names win if both appear.
            if (this.activity.mbbBpAnalyzer == null) {
               this.activity.mbbBpAnalyzer = new MbbBpAnalyzer();
            }

            BTBpData bpData = this.activity.mbbBpAnalyzer.parseResponse(this.data);
            this.activity.BtActionDataToHigh(bpData);
         } else if (AppConfig.connectedDeviceName.contains("eBlood-Pressure")) {
            if (this.activity.bpAnalyzer == null) {
               this.activity.bpAnalyzer = new BpAnalyzer();
            }

            BTBpData bpData = this.activity.bpAnalyzer.parsePacket(this.data);
            this.activity.BtActionDataToHigh(bpData);
         } else if (AppConfig.connectedDeviceName.contains("Bluetooth BP")) {
            if (this.activity.bpPacketParser == null) {
               this.activity.bpPacketParser = new BpPacketParser();
            }

            BTBpData bpData = this.activity.bpPacketParser.parseBpData(this.data);
            this.activity.BtActionDataToHigh(bpData);
         } else if (AppConfig.connectedDeviceName.contains("Yuwell Glucose")) {
            if (this.activity.yuWellAnalyzer == null) {
               this.activity.yuWellAnalyzer = new YuWellAnalyzer();
            }

            BTBsData bsData = this.activity.yuWellAnalyzer.parseBsPacket(this.data);
            this.activity.BtActionDataToHigh(bsData);
         } else if (AppConfig.connectedDeviceName.contains("Sinocare")) {
            if (this.activity.bsAnalyzer == null) {
               this.activity.bsAnalyzer = new BsAnalyzer();
            }

            BTBsData bsData = this.activity.bsAnalyzer.parseResponse(this.data);
            this.activity.BtActionDataToHigh(bsData);
         } else if (AppConfig.connectedDeviceName.contains("BeneCheck")) {
            if (this.activity.bloodChemistryAnalyzer == null) {
               this.activity.bloodChemistryAnalyzer = new BloodChemistryAnalyzer();
            }

            // measureType picks which parse method handles the frame. A value not listed here
            // drops the frame without forwarding it.
            if (this.activity.measureType == HealthMeasureType.BTUATYPE) {
               BTUaData uaData = this.activity.bloodChemistryAnalyzer.parseUa(this.data);
               this.activity.BtActionDataToHigh(uaData);
            } else if (this.activity.measureType == HealthMeasureType.BTCHOLTYPE) {
               BTCholData cholData = this.activity.bloodChemistryAnalyzer.parseChol(this.data);
               this.activity.BtActionDataToHigh(cholData);
            } else if (this.activity.measureType == HealthMeasureType.BTBSTYPE) {
               BTBsData bsData = this.activity.bloodChemistryAnalyzer.parseBs(this.data);
               this.activity.BtActionDataToHigh(bsData);
            } else if (this.activity.measureType == HealthMeasureType.BTALLTYPE) {
               // BTALLTYPE lets the frame choose its own kind: parseByType handles it, and
               // getMode, read after parseByType has run, says which kind it was.
               Object result = this.activity.bloodChemistryAnalyzer.parseByType(this.data);
               int mode = this.activity.bloodChemistryAnalyzer.getMode();
               // measureType is set to the matching type only around the BtActionDataToHigh call
               // below, for example mode 1 sets BTUATYPE; a mode other than 0, 1 or 2 leaves
               // BTALLTYPE in place.
               if (0 == mode) {
                  this.activity.measureType = HealthMeasureType.BTBSTYPE;
               } else if (1 == mode) {
                  this.activity.measureType = HealthMeasureType.BTUATYPE;
               } else if (2 == mode) {
                  this.activity.measureType = HealthMeasureType.BTCHOLTYPE;
               }

               this.activity.BtActionDataToHigh(result);
               // Restores BTALLTYPE so the next frame also goes through parseByType instead of the
               // single-type branch picked for this one.
               this.activity.measureType = HealthMeasureType.BTALLTYPE;
            }
         } else if (AppConfig.connectedDeviceName.contains("finltop")) {
            if (this.activity.bloodSugarAnalyzer2 == null) {
               this.activity.bloodSugarAnalyzer2 = new BloodSugarAnalyzer2();
            }

            BTBsData bsData = this.activity.bloodSugarAnalyzer2.receiveSinglePacket(this.data);
            this.activity.BtActionDataToHigh(bsData);
         } else if (AppConfig.connectedDeviceName.contains("BT-BGM")) {
            if (this.activity.rdeAnalyzer == null) {
               this.activity.rdeAnalyzer = new RdeAnalyzer();
            }

            BTBsData bsData = this.activity.rdeAnalyzer.parseBsResponse(this.data);
            this.activity.BtActionDataToHigh(bsData);
         } else if (AppConfig.connectedDeviceName.contains("Carenovo")) {
            if (this.activity.keNuoBtAnalyzer == null) {
               this.activity.keNuoBtAnalyzer = new KeNuoBtAnalyzer();
            }

            BTBsData bsData = this.activity.keNuoBtAnalyzer.parseFrame(this.data);
            this.activity.BtActionDataToHigh(bsData);
         } else if (AppConfig.connectedDeviceName.contains("IR Thermo")) {
            if (this.activity.temperatureAnalyzer == null) {
               this.activity.temperatureAnalyzer = new TemperatureAnalyzer();
            }

            BTTptData tptData = this.activity.temperatureAnalyzer.parsePacket(this.data);
            this.activity.BtActionDataToHigh(tptData);
         } else if (AppConfig.connectedDeviceName.contains("CardioChek Meter")) {
            if (this.activity.cholesterolAnalyzer == null) {
               this.activity.cholesterolAnalyzer = new CholesterolAnalyzer();
            }

            BTCholData cholData = this.activity.cholesterolAnalyzer.parseData(this.data);
            // resultReady is static and shared by every CholesterolAnalyzer instance; the data is
            // forwarded only while it is set, and it is cleared right after, so a later frame
            // forwards again only if the flag is set anew.
            if (CholesterolAnalyzer.resultReady) {
               this.activity.BtActionDataToHigh(cholData);
               CholesterolAnalyzer.resultReady = false;
            }
         } else if (AppConfig.connectedDeviceName.contains("SENSSUN FAT") || AppConfig.connectedDeviceName.contains("SWAN")) {
            if (this.activity.btScaleAnalyzer == null) {
               this.activity.btScaleAnalyzer = new BtScaleAnalyzer();
            }

            BtScaleData scaleData = this.activity.btScaleAnalyzer.parseScaleData(this.data);
            // A null parse result ends run with nothing forwarded.
            if (scaleData == null) {
               return;
            }

            // Only data whose end flag is set is forwarded; frames before it are parsed but not
            // passed on.
            if (scaleData.isIsEnd()) {
               Logger.log("HealthMeasureActivity", "start par-----------");
               this.activity.BtActionDataToHigh(scaleData);
            }
         }
      } else {
         // Reached only for Fmd or Jkez blood pressure names, the one case not handled inside the
         // chain above.
         if (this.activity.pgBpAnalyzer == null) {
            this.activity.pgBpAnalyzer = new PgBpAnalyzer();
         }

         BTBpData bpData = this.activity.pgBpAnalyzer.parseResponse(this.data);
         this.activity.BtActionDataToHigh(bpData);
      }

   }

}

package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.BloodChemistryAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer;
import com.ralvalix.cholesterol.analyze.BloodSugarAnalyzer2;
import com.ralvalix.cholesterol.analyze.BpAnalyzer;
import com.ralvalix.cholesterol.analyze.BpPacketParser;
import com.ralvalix.cholesterol.analyze.BsAnalyzer;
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
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

/**
 * Parses one received payload with a parser chosen by the connected device name and passes the
 * result to BtActionDataToHigh.
 */
final class DataDispatchTask
  implements Runnable
{
  final DouHealthMeasureUIActivity activity;
  private final byte[] payload;

  DataDispatchTask(DouHealthMeasureUIActivity paramDouHealthMeasureUIActivity, byte[] paramArrayOfByte)
  {
    this.activity = paramDouHealthMeasureUIActivity;
    this.payload = paramArrayOfByte;
  }

  @Override
  public final void run()
  {
    // Branches are tried top to bottom and the first name substring that matches wins. If no
    // branch matches, the payload is dropped.
    if ((AppConfig.connectedDeviceName.contains("Fmd Blood Pre")) || (AppConfig.connectedDeviceName.contains("Jkez Blood Pre")))
    {
      // Parsers are created on first use and stored on the activity, so later payloads reuse the
      // same instance.
      if (this.activity.bpAnalyzer == null)
        this.activity.bpAnalyzer = new PgBpAnalyzer();
      BTBpData localBTBpData = this.activity.bpAnalyzer.parseResponse(this.payload);
      this.activity.BtActionDataToHigh(localBTBpData);
    }
    else if (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar"))
    {
      if (this.activity.measureAnalyzer == null)
        this.activity.measureAnalyzer = new BloodSugarAnalyzer();
      BTBsData localBTBsData = this.activity.measureAnalyzer.parseFrame(this.payload);
      this.activity.BtActionDataToHigh(localBTBsData);
    }
    else if (AppConfig.connectedDeviceName.contains("Yuwell BloodPressure"))
    {
      // The glucose branch below uses this same field and class, and whichever branch runs first
      // creates the instance.
      if (this.activity.bsAnalyzer == null)
        this.activity.bsAnalyzer = new YuWellAnalyzer();
      BTBpData localBTBpData = this.activity.bsAnalyzer.parseBpPacket(this.payload);
      this.activity.BtActionDataToHigh(localBTBpData);
    }
    else if (AppConfig.connectedDeviceName.contains("BT-BPM"))
    {
      // The BT-BGM branch uses this field too, so both names share one RdeAnalyzer instance.
      if (this.activity.uaAnalyzer == null)
        this.activity.uaAnalyzer = new RdeAnalyzer();
      BTBpData localBTBpData = this.activity.uaAnalyzer.parseBpResponse(this.payload);
      this.activity.BtActionDataToHigh(localBTBpData);
    }
    else if (AppConfig.connectedDeviceName.contains("RBP"))
    {
      if (this.activity.rbpAnalyzer == null)
        this.activity.rbpAnalyzer = new MbbBpAnalyzer();
      BTBpData localBTBpData = this.activity.rbpAnalyzer.parseResponse(this.payload);
      this.activity.BtActionDataToHigh(localBTBpData);
    }
    else if (AppConfig.connectedDeviceName.contains("eBlood-Pressure"))
    {
      if (this.activity.cholAnalyzer == null)
        this.activity.cholAnalyzer = new BpAnalyzer();
      BTBpData localBTBpData = this.activity.cholAnalyzer.parsePacket(this.payload);
      this.activity.BtActionDataToHigh(localBTBpData);
    }
    else if (AppConfig.connectedDeviceName.contains("Bluetooth BP"))
    {
      if (this.activity.tptAnalyzer == null)
        this.activity.tptAnalyzer = new BpPacketParser();
      BTBpData localBTBpData = this.activity.tptAnalyzer.parseBpData(this.payload);
      this.activity.BtActionDataToHigh(localBTBpData);
    }
    else if (AppConfig.connectedDeviceName.contains("Yuwell Glucose"))
    {
      if (this.activity.bsAnalyzer == null)
        this.activity.bsAnalyzer = new YuWellAnalyzer();
      BTBsData localBTBsData = this.activity.bsAnalyzer.parseBsPacket(this.payload);
      this.activity.BtActionDataToHigh(localBTBsData);
    }
    else if (AppConfig.connectedDeviceName.contains("Sinocare"))
    {
      if (this.activity.sinocareAnalyzer == null)
        this.activity.sinocareAnalyzer = new BsAnalyzer();
      BTBsData localBTBsData = this.activity.sinocareAnalyzer.parseResponse(this.payload);
      this.activity.BtActionDataToHigh(localBTBsData);
    }
    else if (AppConfig.connectedDeviceName.contains("BeneCheck"))
    {
      if (this.activity.bpmAnalyzer == null)
        this.activity.bpmAnalyzer = new BloodChemistryAnalyzer();
      // Here the activity's measureType2 picks the parse method. Any type not listed leaves
      // the payload unparsed.
      if (this.activity.measureType2 == HealthMeasureType.BTUATYPE)
      {
        BTUaData localBTUaData = this.activity.bpmAnalyzer.parseUa(this.payload);
        this.activity.BtActionDataToHigh(localBTUaData);
      }
      else if (this.activity.measureType2 == HealthMeasureType.BTCHOLTYPE)
      {
        BTCholData localBTCholData = this.activity.bpmAnalyzer.parseChol(this.payload);
        this.activity.BtActionDataToHigh(localBTCholData);
      }
      else if (this.activity.measureType2 == HealthMeasureType.BTBSTYPE)
      {
        BTBsData localBTBsData = this.activity.bpmAnalyzer.parseBs(this.payload);
        this.activity.BtActionDataToHigh(localBTBsData);
      }
      else if (this.activity.measureType2 == HealthMeasureType.BTALLTYPE)
      {
        Object localObject = this.activity.bpmAnalyzer.parseByType(this.payload);
        // report the result under the type the meter sent, then go back to accepting all types
        switch (this.activity.bpmAnalyzer.getMode())
        {
        case 0:
          this.activity.measureType2 = HealthMeasureType.BTBSTYPE;
          break;
        case 1:
          this.activity.measureType2 = HealthMeasureType.BTUATYPE;
          break;
        case 2:
          this.activity.measureType2 = HealthMeasureType.BTCHOLTYPE;
          break;
        // Any other mode reports the result while measureType2 is still BTALLTYPE.
        default:
          break;
        }
        this.activity.BtActionDataToHigh(localObject);
        // BtActionDataToHigh sees the specific type only during the call above; the next payload
        // is parsed by type again.
        this.activity.measureType2 = HealthMeasureType.BTALLTYPE;
      }
    }
    else if (AppConfig.connectedDeviceName.contains("finltop"))
    {
      if (this.activity.fatScaleAnalyzer == null)
        this.activity.fatScaleAnalyzer = new BloodSugarAnalyzer2();
      BTBsData localBTBsData = this.activity.fatScaleAnalyzer.receiveSinglePacket(this.payload);
      this.activity.BtActionDataToHigh(localBTBsData);
    }
    else if (AppConfig.connectedDeviceName.contains("BT-BGM"))
    {
      if (this.activity.uaAnalyzer == null)
        this.activity.uaAnalyzer = new RdeAnalyzer();
      BTBsData localBTBsData = this.activity.uaAnalyzer.parseBsResponse(this.payload);
      this.activity.BtActionDataToHigh(localBTBsData);
    }
    else if (AppConfig.connectedDeviceName.contains("IR Thermo"))
    {
      if (this.activity.scaleAnalyzer == null)
        this.activity.scaleAnalyzer = new TemperatureAnalyzer();
      BTTptData localBTTptData = this.activity.scaleAnalyzer.parsePacket(this.payload);
      this.activity.BtActionDataToHigh(localBTTptData);
    }
  }
}

/*
 * Parses one payload from the connected device and passes the result to the activity's
 * BtActionDataToHigh. The first branch whose model string is contained in
 * AppConfig.connectedDeviceName picks the parser, so branch order decides when a name holds more
 * than one model string. Each parser is a field on the activity, created on first use and reused
 * for later payloads, so any state it holds carries over between packets. A name that matches no
 * branch drops the payload without a report.
 */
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

final class DataDispatchTask
  implements Runnable
{
  final DouHealthMeasureUIActivity activity;
  private final byte[] payload;

  DataDispatchTask(DouHealthMeasureUIActivity activity, byte[] payload)
  {
    this.activity = activity;
    this.payload = payload;
  }

  @Override
  public final void run()
  {
    if ((AppConfig.connectedDeviceName.contains("Fmd Blood Pre")) || (AppConfig.connectedDeviceName.contains("Jkez Blood Pre")))
    {
      // Whatever the parser returns, null included, is forwarded without a check, so
      // BtActionDataToHigh must cope with it.
      if (this.activity.pgBpAnalyzer == null)
        this.activity.pgBpAnalyzer = new PgBpAnalyzer();
      BTBpData bpData = this.activity.pgBpAnalyzer.parseResponse(this.payload);
      this.activity.BtActionDataToHigh(bpData);
    }
    else if (AppConfig.connectedDeviceName.contains("Fmd Blood Sugar"))
    {
      if (this.activity.bloodSugarAnalyzer == null)
        this.activity.bloodSugarAnalyzer = new BloodSugarAnalyzer();
      BTBsData bsData = this.activity.bloodSugarAnalyzer.parseFrame(this.payload);
      this.activity.BtActionDataToHigh(bsData);
    }
    else if (AppConfig.connectedDeviceName.contains("Yuwell BloodPressure"))
    {
      // yuWellAnalyzer is also used by the Yuwell Glucose branch below: one instance parses both
      // blood pressure and glucose packets, and whichever model comes first creates it.
      if (this.activity.yuWellAnalyzer == null)
        this.activity.yuWellAnalyzer = new YuWellAnalyzer();
      BTBpData bpData = this.activity.yuWellAnalyzer.parseBpPacket(this.payload);
      this.activity.BtActionDataToHigh(bpData);
    }
    else if (AppConfig.connectedDeviceName.contains("BT-BPM"))
    {
      // rdeAnalyzer is also used by the BT-BGM branch: BT-BPM calls parseBpResponse and BT-BGM
      // calls parseBsResponse on the same instance.
      if (this.activity.rdeAnalyzer == null)
        this.activity.rdeAnalyzer = new RdeAnalyzer();
      BTBpData bpData = this.activity.rdeAnalyzer.parseBpResponse(this.payload);
      this.activity.BtActionDataToHigh(bpData);
    }
    else if (AppConfig.connectedDeviceName.contains("RBP"))
    {
      if (this.activity.rbpAnalyzer == null)
        this.activity.rbpAnalyzer = new MbbBpAnalyzer();
      BTBpData bpData = this.activity.rbpAnalyzer.parseResponse(this.payload);
      this.activity.BtActionDataToHigh(bpData);
    }
    else if (AppConfig.connectedDeviceName.contains("eBlood-Pressure"))
    {
      if (this.activity.bpAnalyzer == null)
        this.activity.bpAnalyzer = new BpAnalyzer();
      BTBpData bpData = this.activity.bpAnalyzer.parsePacket(this.payload);
      this.activity.BtActionDataToHigh(bpData);
    }
    else if (AppConfig.connectedDeviceName.contains("Bluetooth BP"))
    {
      if (this.activity.bpPacketParser == null)
        this.activity.bpPacketParser = new BpPacketParser();
      BTBpData bpData = this.activity.bpPacketParser.parseBpData(this.payload);
      this.activity.BtActionDataToHigh(bpData);
    }
    else if (AppConfig.connectedDeviceName.contains("Yuwell Glucose"))
    {
      if (this.activity.yuWellAnalyzer == null)
        this.activity.yuWellAnalyzer = new YuWellAnalyzer();
      BTBsData bsData = this.activity.yuWellAnalyzer.parseBsPacket(this.payload);
      this.activity.BtActionDataToHigh(bsData);
    }
    else if (AppConfig.connectedDeviceName.contains("Sinocare"))
    {
      if (this.activity.sinocareAnalyzer == null)
        this.activity.sinocareAnalyzer = new BsAnalyzer();
      BTBsData bsData = this.activity.sinocareAnalyzer.parseResponse(this.payload);
      this.activity.BtActionDataToHigh(bsData);
    }
    else if (AppConfig.connectedDeviceName.contains("BeneCheck"))
    {
      if (this.activity.bloodChemistryAnalyzer == null)
        this.activity.bloodChemistryAnalyzer = new BloodChemistryAnalyzer();
      // Here the activity's measureType picks the parse method. Any type not listed leaves
      // the payload unparsed.
      if (this.activity.measureType == HealthMeasureType.BTUATYPE)
      {
        BTUaData uaData = this.activity.bloodChemistryAnalyzer.parseUa(this.payload);
        this.activity.BtActionDataToHigh(uaData);
      }
      else if (this.activity.measureType == HealthMeasureType.BTCHOLTYPE)
      {
        BTCholData cholData = this.activity.bloodChemistryAnalyzer.parseChol(this.payload);
        this.activity.BtActionDataToHigh(cholData);
      }
      else if (this.activity.measureType == HealthMeasureType.BTBSTYPE)
      {
        BTBsData bsData = this.activity.bloodChemistryAnalyzer.parseBs(this.payload);
        this.activity.BtActionDataToHigh(bsData);
      }
      else if (this.activity.measureType == HealthMeasureType.BTALLTYPE)
      {
        // getMode is read after parseByType, so it gives the analyzer's mode once this payload has
        // been parsed. For example, with mode 1 the result is reported while measureType is
        // BTUATYPE.
        Object result = this.activity.bloodChemistryAnalyzer.parseByType(this.payload);
        // report the result under the type the meter sent, then go back to accepting all types
        switch (this.activity.bloodChemistryAnalyzer.getMode())
        {
        case 0:
          this.activity.measureType = HealthMeasureType.BTBSTYPE;
          break;
        case 1:
          this.activity.measureType = HealthMeasureType.BTUATYPE;
          break;
        case 2:
          this.activity.measureType = HealthMeasureType.BTCHOLTYPE;
          break;
        // Any other mode reports the result while measureType is still BTALLTYPE.
        default:
          break;
        }
        // BtActionDataToHigh runs while measureType is the narrowed type, for example BTCHOLTYPE
        // for mode 2.
        this.activity.BtActionDataToHigh(result);
        // Restoring BTALLTYPE after the report keeps the next BeneCheck payload on this branch,
        // rather than on one of the single-type branches above.
        this.activity.measureType = HealthMeasureType.BTALLTYPE;
      }
    }
    else if (AppConfig.connectedDeviceName.contains("finltop"))
    {
      // finltop has its own BloodSugarAnalyzer2 field, separate from the Fmd Blood Sugar analyzer,
      // and calls receiveSinglePacket on it.
      if (this.activity.bloodSugarAnalyzer2 == null)
        this.activity.bloodSugarAnalyzer2 = new BloodSugarAnalyzer2();
      BTBsData bsData = this.activity.bloodSugarAnalyzer2.receiveSinglePacket(this.payload);
      this.activity.BtActionDataToHigh(bsData);
    }
    else if (AppConfig.connectedDeviceName.contains("BT-BGM"))
    {
      if (this.activity.rdeAnalyzer == null)
        this.activity.rdeAnalyzer = new RdeAnalyzer();
      BTBsData bsData = this.activity.rdeAnalyzer.parseBsResponse(this.payload);
      this.activity.BtActionDataToHigh(bsData);
    }
    else if (AppConfig.connectedDeviceName.contains("IR Thermo"))
    {
      if (this.activity.temperatureAnalyzer == null)
        this.activity.temperatureAnalyzer = new TemperatureAnalyzer();
      BTTptData tptData = this.activity.temperatureAnalyzer.parsePacket(this.payload);
      this.activity.BtActionDataToHigh(tptData);
    }
  }
}

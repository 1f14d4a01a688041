/*
 * Asks a blood pressure monitor for its data, but only while AppConfig.connectedDeviceName
 * contains one of the two model names tested in run; for any other name a run sends nothing. The
 * step field picks the path: step 4 writes straight through the activity's bleWrapper to its
 * pendingCharacteristic, so that characteristic must be recorded before such a run; step 2 hands
 * the command to BtSend with the "BPDATA" key.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.PgBpAnalyzer;
import com.ralvalix.jkezt.configure.AppConfig;

final class BpCommandTask
  implements Runnable
{
  final DouHealthMeasureUIActivity activity;
  private int step;

  private BpCommandTask(DouHealthMeasureUIActivity activity)
  {
    this.activity = activity;
    // Step starts at 2, the BtSend path. setStep(4) switches to direct writes on
    // pendingCharacteristic; any other step sends nothing.
    this.step = 2;
  }

  BpCommandTask(DouHealthMeasureUIActivity activity, byte ignored)
  {
    this(activity);
  }

  @Override
  public final void run()
  {
    if ((AppConfig.connectedDeviceName.contains("Fmd Blood Pre")) || (AppConfig.connectedDeviceName.contains("Jkez Blood Pre")))
    {
      if (4 == this.step)
        PgBpAnalyzer.sendQueryCommand(this.activity.bleWrapper, this.activity.pendingCharacteristic);
      else if (2 == this.step)
        this.activity.BtSend(PgBpAnalyzer.queryCommand(), "BPDATA");
    }
  }

  public final void setStep(int step)
  {
    this.step = step;
  }
}

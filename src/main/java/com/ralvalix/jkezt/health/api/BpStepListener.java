/*
 * Answers a result code from a blood pressure device by sending the next MbbBpAnalyzer mode
 * command. The step fixed at construction picks the path: step 4 writes through bleWrapper to the
 * activity's pendingCharacteristic, so that field must already hold the command characteristic,
 * while any other step hands the prepared command to BtSend with the "BPDATA" key.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.MbbBpAnalyzer;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

final class BpStepListener
  implements ResultCodeListener
{
  final DouHealthMeasureUIActivity activity;
  private final int step;

  BpStepListener(DouHealthMeasureUIActivity activity, int step)
  {
    this.activity = activity;
    this.step = step;
  }

  @Override
  public final void onResultCode(int resultCode)
  {
    // Code 0 sends mode 4 and code 1 sends mode 2; other codes are ignored. Any step except
    // 4 goes through BtSend, unlike PgBpStepListener.
    if (resultCode == 0)
    {
      if (4 == this.step)
        MbbBpAnalyzer.sendMode4(this.activity.bleWrapper, this.activity.pendingCharacteristic);
      else
        this.activity.BtSend(MbbBpAnalyzer.mode4Command(), "BPDATA");
    }
    else if (1 == resultCode)
    {
      if (4 == this.step)
        MbbBpAnalyzer.sendMode2(this.activity.bleWrapper, this.activity.pendingCharacteristic);
      else
        this.activity.BtSend(MbbBpAnalyzer.mode2Command(), "BPDATA");
    }
  }
}

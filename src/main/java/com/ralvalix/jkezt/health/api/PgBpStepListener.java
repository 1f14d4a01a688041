package com.ralvalix.jkezt.health.api;

import com.ralvalix.cholesterol.analyze.PgBpAnalyzer;
import com.ralvalix.jkezt.health.api.listener.ResultCodeListener;

/**
 * Sends the next blood pressure command after a result code. step 4 writes through
 * bleWrapper to pendingCharacteristic, and 2 goes through BtSend.
 */
final class PgBpStepListener
  implements ResultCodeListener
{
  final DouHealthMeasureUIActivity activity;
  private final int step;

  PgBpStepListener(DouHealthMeasureUIActivity activity, int step)
  {
    this.activity = activity;
    this.step = step;
  }

  @Override
  public final void onResultCode(int resultCode)
  {
    // Code 0 sends the start command. Codes 2 and 3 call postTimeoutTask with 20000 ms and 4000 ms,
    // and other codes do nothing.
    if (resultCode == 0)
    {
      if (4 == this.step)
        PgBpAnalyzer.sendStartCommand(this.activity.bleWrapper, this.activity.pendingCharacteristic);
      else if (2 == this.step)
        this.activity.BtSend(PgBpAnalyzer.startCommand(), "BPDATA");
    }
    else if (2 == resultCode)
      DouHealthMeasureUIActivity.postTimeoutTask(this.activity, 20000L, this.step);
    else if (3 == resultCode)
      DouHealthMeasureUIActivity.postTimeoutTask(this.activity, 4000L, this.step);
  }
}

/*
 * Runs when the device search times out: it removes the activity's pending searchTimeoutTask,
 * cancels the search through BtCancelSearch, and then lets the UI react through BtNotifyUI.
 */
package com.ralvalix.jkezt.health.api;

import com.ralvalix.jkezt.utils.Logger;

final class ScanTimeoutTask
  implements Runnable
{
  final DouMeasureActivity activity;

  ScanTimeoutTask(DouMeasureActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.timeoutHandler.removeCallbacks(this.activity.searchTimeoutTask);
    this.activity.BtCancelSearch();
    this.activity.BtNotifyUI();
    Logger.log("MeasureActivity", "2.0 scann timeout..");
  }
}

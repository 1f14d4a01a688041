package com.ralvalix.jkezt.health.api;

import android.content.Intent;

final class StartDiscoveryTask
  implements Runnable
{
  final DouMeasureActivity activity;

  StartDiscoveryTask(DouMeasureActivity paramDouMeasureActivity)
  {
    this.activity = paramDouMeasureActivity;
  }

  @Override
  public final void run()
  {
    // Dropping pending posts first keeps a repost from starting discovery twice; each run restarts
    // the scan timeout.
    this.activity.handler.removeCallbacks(this);
    Intent localIntent = new Intent("ACTION_START_DISCOVERY");
    this.activity.sendBroadcast(localIntent);
    this.activity.startSearchTimeout();
  }
}

/*
 * Starts device discovery by broadcasting ACTION_START_DISCOVERY and then arms the search timeout
 * through startSearchTimeout, after removing any still-queued post of itself from the activity's
 * handler.
 */
package com.ralvalix.jkezt.health.api;

import android.content.Intent;

final class StartDiscoveryTask
  implements Runnable
{
  final DouMeasureActivity activity;

  StartDiscoveryTask(DouMeasureActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.handler.removeCallbacks(this);
    Intent intent = new Intent("ACTION_START_DISCOVERY");
    this.activity.sendBroadcast(intent);
    this.activity.startSearchTimeout();
  }
}

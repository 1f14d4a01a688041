/*
 * Wraps BtActionNotFoundDevice in a Runnable so it can be posted to a handler and run on the
 * activity later.
 */
package com.ralvalix.jkezt.health.api;

final class NotFoundDeviceTask
  implements Runnable
{
  final DouMeasureActivity activity;

  NotFoundDeviceTask(DouMeasureActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    this.activity.BtActionNotFoundDevice();
  }
}

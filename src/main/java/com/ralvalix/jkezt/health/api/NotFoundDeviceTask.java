package com.ralvalix.jkezt.health.api;

/**
 * Reports a device-not-found result to the activity when posted.
 */
final class NotFoundDeviceTask
  implements Runnable
{
  final DouMeasureActivity activity;

  NotFoundDeviceTask(DouMeasureActivity paramDouMeasureActivity)
  {
    this.activity = paramDouMeasureActivity;
  }

  @Override
  public final void run()
  {
    this.activity.BtActionNotFoundDevice();
  }
}

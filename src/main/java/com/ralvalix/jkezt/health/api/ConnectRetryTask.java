/*
 * Retries the connection through the activity's BtConnect, then removes any still-queued post of
 * this same instance from the activity's handler.
 */
package com.ralvalix.jkezt.health.api;

final class ConnectRetryTask
  implements Runnable
{
  final DeviceScanReceiver receiver;

  ConnectRetryTask(DeviceScanReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public final void run()
  {
    this.receiver.activity.BtConnect();
    this.receiver.activity.handler.removeCallbacks(this);
  }
}

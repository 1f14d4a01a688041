/*
 * Enables notifications on whatever the activity's pendingCharacteristic holds when it runs,
 * reaching the activity through the CharacteristicNotifyTask that posted it.
 */
package com.ralvalix.jkezt.health.api;

final class DelayedNotifyTask
  implements Runnable
{
  final CharacteristicNotifyTask task;

  DelayedNotifyTask(CharacteristicNotifyTask task)
  {
    this.task = task;
  }

  @Override
  public final void run()
  {
    this.task.activity.bleWrapper.setNotificationForCharacteristic(this.task.activity.pendingCharacteristic, true);
  }
}

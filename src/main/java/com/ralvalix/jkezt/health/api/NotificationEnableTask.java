/*
 * Runnable that enables notifications on the activity's characteristic field, which is read when
 * the task runs rather than when it is created.
 */
package com.ralvalix.jkezt.health.api;

final class NotificationEnableTask implements Runnable{
    final HealthMeasureUIActivity activity;

    NotificationEnableTask(HealthMeasureUIActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void run() {
        activity.bleWrapper.setNotificationForCharacteristic(activity.characteristic, true);
    }
}

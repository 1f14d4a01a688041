/*
 * Runnable that ServicesDiscoveredTask posts with a delay. It enables notifications on whatever
 * activity.dataCharacteristic holds when the task runs.
 */
package com.ralvalix.jkezt.health.api;

final class NotificationDelayTask implements Runnable{

    final ServicesDiscoveredTask parent;
    NotificationDelayTask(ServicesDiscoveredTask parent) {
        this.parent = parent;

    }

    @Override
    public final void run() {

        parent.activity.bleWrapper.setNotificationForCharacteristic(parent.activity.dataCharacteristic, true);
    }
}

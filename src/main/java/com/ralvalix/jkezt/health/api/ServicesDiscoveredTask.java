/*
 * Walks the characteristics found by service discovery and matches each UUID string, together with
 * AppConfig.connectedDeviceName, against fixed pairs. Two independent tests run on every
 * characteristic. The first picks the notification characteristic, stores it in
 * activity.characteristic and calls enableNotification. The second picks the data characteristic,
 * stores it in activity.dataCharacteristic and, depending on the device, posts a follow-up helper
 * call. One characteristic can pass both tests, and a later match in the list overwrites the field
 * set by an earlier one.
 */
package com.ralvalix.jkezt.health.api;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.utils.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

final class ServicesDiscoveredTask implements Runnable {

    final HealthMeasureUIActivity activity;

    /**
     * This is a raw List; run casts every element to BluetoothGattCharacteristic, so any other
     * element type throws ClassCastException.
     */
    private final List characteristics;

    /**
     * The caller's list itself is kept, not a copy, so changes made to it before run are seen.
     */
    ServicesDiscoveredTask(HealthMeasureUIActivity activity, List list) {
        this.activity = activity;
        this.characteristics = list;
    }

    @Override
    public final void run() {
        BluetoothGattCharacteristic characteristic;
        // An empty list does nothing: neither field is touched and no helper is called.
        for (Iterator iterator = characteristics.iterator(); iterator.hasNext();) {
            characteristic = (BluetoothGattCharacteristic) iterator.next();
            UUID uuid = characteristic.getUuid();
            Logger.log("HealthMeasureActivity","uuid "+uuid);
            // && binds tighter than ||, so each line is one (UUID, device-name substring) pair.
            // UUID.toString() gives lowercase hex, so literals must stay lowercase. If several
            // characteristics match, each one calls enableNotification, and the last one is left in
            // activity.characteristic.
            if (uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("Fmd Blood Pre") ||
                    uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("Jkez Blood Pre") ||
                    uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("BT-BPM") ||
                    uuid.toString().contains("00002a36-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("Yuwell BloodPressure") ||
                    uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("RBP") ||
                    uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("eBlood-Pressure") ||
                    uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("Bluetooth BP") ||
                    uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("Fmd Blood Sugar") ||
                    uuid.toString().contains("00002a18-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("Yuwell Glucose") ||
                    uuid.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("Sinocare")||
                    uuid.toString().contains("00002a18-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("BeneCheck")||
                    uuid.toString().contains("0000ff61-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("finltop") ||
                    uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("BT-BGM") ||
                    uuid.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("Carenovo") ||
                    uuid.toString().contains("0000fec8-feba-f1f1-99c0-7e0ce07d0c03") &&
                            AppConfig.connectedDeviceName.contains("IR Thermo") ||
                    uuid.toString().contains("0000ffb2-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("POD") ||
                    uuid.toString().contains("0000ffb2-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("SWAN")||
                    uuid.toString().contains("0000fff4-0000-1000-8000-00805f9b34fb") &&
                            AppConfig.connectedDeviceName.contains("CardioChek Meter")||
                    uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb")&&
                            AppConfig.connectedDeviceName.contains("SENSSUN FAT")) {
                Logger.log("HealthMeasureActivity","uiCharacteristicForService start notification...");
                // The static helper receives only the activity, so the matched characteristic is
                // handed over through activity.characteristic, which is set first.
                activity. characteristic = characteristic;
                HealthMeasureUIActivity.enableNotification(activity);
            }


            // This is a separate if, so it runs even when the notification test above matched. Its
            // else-if chain means at most one data branch applies per characteristic, and the
            // first matching branch wins.
            if (uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("SENSSUN FAT")) {
                activity.dataCharacteristic = characteristic;
                // Each branch stores dataCharacteristic before calling its helper, and the helper
                // also receives it as an argument.
                HealthMeasureUIActivity.postNotifySetup(activity, activity.dataCharacteristic);
            } else if (uuid.toString().contains("0000ffb1-0000-1000-8000-00805f9b34fb")
                    && AppConfig.connectedDeviceName.contains("SWAN")) {
                activity.dataCharacteristic = characteristic;
                HealthMeasureUIActivity.requestStartCommand(activity, activity.dataCharacteristic);
            } else if (uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("BT-BPM")) {
                activity.dataCharacteristic = characteristic;
                HealthMeasureUIActivity.postCharacteristicRead(activity, activity.dataCharacteristic);
            }  else if (uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("RBP")) {
                activity.dataCharacteristic = characteristic;
                HealthMeasureUIActivity.postCharacteristicWrite(activity, activity.dataCharacteristic);
            } else if (uuid.toString().contains("0000fff3-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("eBlood-Pressure") || uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("Bluetooth BP") || uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("Fmd Blood Pre") || uuid.toString().contains("0000ffe1-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("Carenovo")  || uuid.toString().contains("0000fff1-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("Jkez Blood Pre")) {
                // Five (UUID, name) pairs store the characteristic here with no follow-up call.
                // The mixed && and || again group as pairs. The ffe1 pair also passes the
                // notification test above, so characteristic and dataCharacteristic end up as the
                // same object.
                activity.dataCharacteristic = characteristic;
            } else if (uuid.toString().contains("0000fff2-0000-1000-8000-00805f9b34fb") &&
                    AppConfig.connectedDeviceName.contains("BT-BGM")) {
                activity.dataCharacteristic = characteristic;
                // This is the only branch that passes a command string. The call is made inside
                // the loop, before any later characteristic in the list is examined.
                HealthMeasureUIActivity.sendCommand(activity, activity.dataCharacteristic, "BT:9");
            } else if (uuid.toString().contains("00002a35-0000-1000-8000-00805f9b34fb"))
            {
                // Only this branch ignores the device name: any characteristic whose UUID contains
                // this string is stored, whatever device is connected.
                activity.dataCharacteristic = characteristic;
                Handler handler=new Handler();
                // The loop finishes before the 100 ms delay ends, and NotificationDelayTask reads
                // activity.dataCharacteristic only when it runs. Example: if this branch matches
                // and a later characteristic then matches another data branch, notifications are
                // enabled on that later one.
                handler.postDelayed(new NotificationDelayTask(this), 100);

            }
        }
    }
}

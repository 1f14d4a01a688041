/*
 * Contract through which a BLE wrapper reports LE scan results and GATT events to the one object
 * that owns it. Apart from uiDeviceFound, every event carries the BluetoothGatt and
 * BluetoothDevice it concerns, so an owner can tell several connections apart. Each event about
 * one characteristic also names its BluetoothGattService, so the owner needs no lookup of its own.
 * The nested Null class gives an empty body for all eleven events, so a subclass overrides only
 * the events it handles.
 */
package com.ralvalix.jkezt.bluetooth.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * Events BleWrapper hands to its owner: LE scan results and GATT connection, service and
 * characteristic events.
 */
public interface BleWrapperUiCallbacks {

    /**
     * Comes before any connection exists, so there is no BluetoothGatt yet; the device and its
     * signal strength come straight from the scan.
     */
    void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record);

    void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device);

    void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device);

    /**
     * Hands over the whole service list at once, so an owner that wants the characteristics must
     * pick a service from it.
     */
    void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services);

    void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                    List<BluetoothGattCharacteristic> chars);

    void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                  BluetoothGattCharacteristic characteristic);

    /**
     * The value arrives three ways at once (text, int and raw bytes) plus a timestamp string; an
     * owner uses whichever form suits the characteristic.
     */
    void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                     BluetoothGattCharacteristic ch, String strValue, int intValue, byte[] rawValue,
                                     String timestamp);

    void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                           BluetoothGattCharacteristic characteristic);

    /**
     * Shares its parameters with uiFailedWrite, so one handler can serve both outcomes, telling
     * them apart only by which method was called.
     */
    void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                           BluetoothGattCharacteristic ch, String description);

    void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                       BluetoothGattCharacteristic ch, String description);

    void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi);

    /** Does nothing on every event; extend it to handle only some of them. */
    class Null implements BleWrapperUiCallbacks {
        /**
         * Each body is empty, so an event the subclass does not override is dropped without any
         * effect.
         */
        public void uiDeviceFound(BluetoothDevice device, int rssi, byte[] record) {}
        public void uiDeviceConnected(BluetoothGatt gatt, BluetoothDevice device) {}
        public void uiDeviceDisconnected(BluetoothGatt gatt, BluetoothDevice device) {}
        public void uiAvailableServices(BluetoothGatt gatt, BluetoothDevice device, List<BluetoothGattService> services) {}
        public void uiCharacteristicForService(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                               List<BluetoothGattCharacteristic> chars) {}
        public void uiCharacteristicsDetails(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                             BluetoothGattCharacteristic characteristic) {}
        public void uiNewValueForCharacteristic(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                                BluetoothGattCharacteristic ch, String strValue, int intValue,
                                                byte[] rawValue, String timestamp) {}
        public void uiGotNotification(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                      BluetoothGattCharacteristic characteristic) {}
        public void uiSuccessfulWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                      BluetoothGattCharacteristic ch, String description) {}
        public void uiFailedWrite(BluetoothGatt gatt, BluetoothDevice device, BluetoothGattService service,
                                  BluetoothGattCharacteristic ch, String description) {}
        public void uiNewRssiAvailable(BluetoothGatt gatt, BluetoothDevice device, int rssi) {}
    }
}

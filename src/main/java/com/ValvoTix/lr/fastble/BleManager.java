package com.ValvoTix.lr.fastble;

/**
 * Named by the temperature screens as a field type only; the BLE work itself is done by
 * com.ValvoTix.lr.ble.BluetoothService.
 */
public class BleManager {
}

package com.ValvoTix.lr.Ecg;

/**
 * Link state of the ECG device, shared by the ECG screen and ReceiveService.
 */
public class MyBluetoooth {
    /** True while ReceiveService holds a live link to the ECG device. */
    public static volatile boolean isConnected = false;
}

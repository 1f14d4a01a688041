package com.ValvoTix.lr.Ecg.Service;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * What ReceiveService has read from the ECG device.
 */
public class StaticReceive {
    /** Samples of the current measurement, comma separated, oldest first; restarted on each new link. */
    public static StringBuilder data_int = new StringBuilder();
    /** Samples not yet drawn; DrawThreadPC80B takes them. While it is full, new samples are not drawn. */
    public static final LinkedBlockingQueue<Integer> drawData = new LinkedBlockingQueue<Integer>(1000);
}

package com.ValvoTix.lr.fastble.exception;

/**
 * A BLE operation that could not be done; its message says which.
 */
public class BleException extends Exception {
    public BleException(String message) {
        super(message);
    }
}

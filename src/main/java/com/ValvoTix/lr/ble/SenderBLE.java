/*
 * Declares a class that has no fields or methods.
 */
package com.ValvoTix.lr.ble;

public class SenderBLE {
}

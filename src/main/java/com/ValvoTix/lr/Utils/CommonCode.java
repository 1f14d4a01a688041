/*
 * Declares a utility class that has no fields or methods.
 */
package com.ValvoTix.lr.Utils;

public class CommonCode {
}

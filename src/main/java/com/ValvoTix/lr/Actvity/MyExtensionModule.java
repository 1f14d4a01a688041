/*
 * Empty public class with no fields or methods.
 */
package com.ValvoTix.lr.Actvity;

public class MyExtensionModule{
}

/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.ValvoTix.lr.Actvity;

public   class JARActivity {
}

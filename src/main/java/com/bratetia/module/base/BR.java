/*
 * Binding-id holder with one constant, _all, set to 0.
 */
package com.bratetia.module.base;

public class BR {
    public static final int _all = 0;
}

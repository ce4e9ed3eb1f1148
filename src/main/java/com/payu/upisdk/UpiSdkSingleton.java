/*
 * Enum singleton; callback is a public mutable field that the caller must set.
 */
package com.payu.upisdk;

/** Holds the UPI callback of the library's caller. */
public enum UpiSdkSingleton {
    SINGLETON;

    public UpiCallback callback;
}

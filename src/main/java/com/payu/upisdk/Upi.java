/*
 * Static settings only; the private constructor blocks instances.
 */
package com.payu.upisdk;

public final class Upi {
    /** The version of the merchant's checkout, handed on to the payment-app modules. */
    public static String cbVersion;

    private Upi() {
    }
}

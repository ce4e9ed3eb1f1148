/*
 * Writes debug lines to logcat under the tag PayUUpiSdk.
 */
package com.payu.upisdk.util;

import android.util.Log;

public final class UpiLogger {
    private UpiLogger() {
    }

    public static void log(String message) {
        Log.d("PayUUpiSdk", message);
    }
}

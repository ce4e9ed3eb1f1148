// Stand-in for the GPay module: the bridge writes these versions by reflection.
package com.payu.gpay;

public final class GPay {
    private static String cb_version_name;
    private static String upi_sdk_version;

    private GPay() {
    }
}

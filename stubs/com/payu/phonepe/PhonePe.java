// Stand-in for the PhonePe module: the bridge writes these versions by reflection.
package com.payu.phonepe;

public final class PhonePe {
    private static String cb_version_name;
    private static String upi_sdk_version;

    private PhonePe() {
    }
}

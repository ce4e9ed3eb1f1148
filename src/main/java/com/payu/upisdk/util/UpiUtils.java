/*
 * Two stateless helpers. getPostDataValue reads one key from post data, and a bridge can take its
 * txnid from it. buildAnalyticsLog turns an event into one JSON line, which UpiWrapperBridgeTest
 * reads from payu_analytics.
 */
package com.payu.upisdk.util;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class UpiUtils {
    /** The value of key in post data of the form k1=v1&amp;k2=v2; empty when the key is missing. */
    public String getPostDataValue(String postData, String key) {
        // postData must not be null; an empty string yields one empty pair and so returns "".
        for (String pair : postData.split("&")) {
            // The limit of 2 keeps later "=" in the value, e.g. "a=b=c" gives "b=c" for key a; a
            // pair without "=" gives "".
            String[] keyValue = pair.split("=", 2);
            // Keys match exactly and case-sensitively, and the first match wins, so "txnid" does
            // not find "txnId".
            if (keyValue[0].equals(key))
                return keyValue.length > 1 ? keyValue[1] : "";
        }
        return "";
    }

    /** One analytics event as JSON text. */
    public static String buildAnalyticsLog(Context context, String eventKey, String eventValue, String merchantKey, String txnId) throws JSONException {
        // JSONObject.put with a null value removes the key, so a null merchantKey or txnId leaves
        // that field out.
        return new JSONObject()
                .put("key", eventKey)
                .put("value", eventValue)
                .put("merchant_key", merchantKey)
                .put("txnid", txnId)
                .put("package_name", context.getPackageName())
                .toString();
    }
}

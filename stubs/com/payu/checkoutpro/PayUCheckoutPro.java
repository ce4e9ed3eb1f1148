// Stand-in for the checkout with its payment gateway, a billing service that can't be had here.
// It checks the config, asks for the payment hash through the listener, then answers: unpaid
// (payment failure) unless a test's own call set it paid.
package com.payu.checkoutpro;

import android.app.Activity;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ErrorResponse;
import com.payu.base.models.PayUPaymentParams;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class PayUCheckoutPro {
    public static final String HASH_NAME = "payment_hash";
    public static final int INVALID_CONFIG = 1;
    public static final int HASH_MISSING = 2;
    private static boolean paid;

    private PayUCheckoutPro() {
    }

    /** For tests only: whether the gateway answers the next payments as paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void open(Activity activity, HashMap<String, Object> config, PayUCheckoutProListener listener) {
        Object value = config.get("payUPaymentParams");
        Map<?, ?> params = value instanceof Map ? (Map<?, ?>) value : new HashMap<>();
        for (String name : new String[]{"key", "transactionId", "amount"}) {
            if (text(params, name).isEmpty()) {
                listener.onError(new ErrorResponse(INVALID_CONFIG, name + " is missing in payUPaymentParams"));
                return;
            }
        }
        String txnId = text(params, "transactionId");
        String amount = text(params, "amount");
        SdkUiInitializer.INSTANCE.setApiLayer(new BaseApiLayer(new PayUPaymentParams(amount, text(params, "additionalCharges"))));

        HashMap<String, String> request = new HashMap<>();
        request.put("hashName", HASH_NAME);
        request.put("hashString", String.join("|", text(params, "key"), txnId, amount, text(params, "productInfo"),
                text(params, "firstName"), text(params, "email")) + "|||||||||||");
        // The hash answer settles the payment at once with fixed fields, whereas the real checkout
        // goes on to show its payment screens.
        listener.generateHash(request, hashes -> {
            String hash = hashes.get(HASH_NAME);
            if (hash == null || hash.isEmpty()) {
                listener.onError(new ErrorResponse(HASH_MISSING, HASH_NAME + " is missing"));
            } else if (activity.isFinishing()) {
                listener.onPaymentCancel(false);
            } else {
                Map<String, String> payuResponse = new HashMap<>();
                payuResponse.put("txnid", txnId);
                payuResponse.put("amount", amount);
                payuResponse.put("status", paid ? "success" : "failure");
                HashMap<String, Object> response = new HashMap<>();
                response.put("payuResponse", new JSONObject(payuResponse).toString());
                response.put("merchantResponse", "{\"status\":\"" + payuResponse.get("status") + "\"}");
                if (paid)
                    listener.onPaymentSuccess(response);
                else
                    listener.onPaymentFailure(response);
            }
        });
    }

    private static String text(Map<?, ?> map, String name) {
        Object value = map.get(name);
        return value == null ? "" : value.toString();
    }
}

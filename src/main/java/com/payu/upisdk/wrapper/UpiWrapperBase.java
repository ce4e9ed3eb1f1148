/*
 * The base shared by the GPay and PhonePe bridges. A bridge's invocation handler turns each module
 * call into a method name plus args. onModuleAnswer maps that name onto the UpiCallback held in
 * callback. This call is package-private, so only the wrapper package can feed answers in.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;

import com.payu.upisdk.UpiCallback;

/** A bridge to one payment-app module. */
public abstract class UpiWrapperBase {
    public UpiCallback callback;

    public abstract void checkPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials);

    public abstract void onResultReceived(Activity activity, String bundle);

    /** Hands the module's answer, named by the method it called, to the callback. */
    void onModuleAnswer(String paymentOption, String answer, Object[] args) {
        // With no callback set, every answer is silently dropped.
        if (callback == null)
            return;
        // Names outside these four, e.g. "late_answer", fall through and call nothing.
        switch (answer) {
            case "onPaymentOptionAvailable":
                // args[0] must be a Boolean; null or another type throws while casting or
                // unboxing.
                callback.onPaymentOptionAvailability(paymentOption, (Boolean) args[0]);
                break;
            case "onPaymentSuccess":
                callback.onPaymentSuccess((String) args[0], (String) args[1]);
                break;
            case "onPaymentFailure":
                callback.onPaymentFailure((String) args[0], (String) args[1]);
                break;
            case "onError":
                // The Integer code is unboxed to int, so a null code throws NullPointerException.
                callback.onUpiError((Integer) args[0], (String) args[1]);
                break;
        }
    }
}

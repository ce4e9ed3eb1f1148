/*
 * Every answer of a payment-app module reaches one of these four methods.
 * UpiWrapperBase.onModuleAnswer maps the names onPaymentOptionAvailable, onPaymentSuccess,
 * onPaymentFailure and onError onto them.
 */
package com.payu.upisdk;

/**
 * The UPI callback that the library's caller implements and sets on UpiSdkSingleton.SINGLETON.
 * Each method is one answer of a payment-app module.
 */
public interface UpiCallback {
    void onPaymentOptionAvailability(String paymentOption, boolean available);

    void onPaymentSuccess(String payuResponse, String merchantResponse);

    void onPaymentFailure(String payuResponse, String merchantResponse);

    void onUpiError(int errorCode, String errorMessage);
}

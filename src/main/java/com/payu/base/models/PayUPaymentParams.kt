package com.payu.base.models

/** The merchant's payment params that the checkout UI reads. */
class PayUPaymentParams(var amount: String? = null, var additionalCharges: String? = null)

/** The checkout's API layer; it holds the payment params it was opened with. */
class BaseApiLayer(var payUPaymentParams: PayUPaymentParams? = null)

package com.payu.base.models

/**
 * A payment option the user can pay with. feeCombinations holds the convenience fee and its tax,
 * as (fee, tax) pairs.
 */
class PaymentOption(
    var bankName: String? = null,
    var additionalCharge: Double? = null,
    var gstValue: Double? = null,
    var gstPercentageValue: Double? = null,
    var feeCombinations: List<Pair<Double, Double>>? = null
)

/*
 * Both helpers are stateless: one reads SdkUiInitializer's payment params and the other formats
 * amounts for display.
 */
package com.payu.ui.model.utils

import com.payu.ui.SdkUiInitializer
import java.math.BigDecimal
import java.math.RoundingMode

object Utils {
    /**
     * A missing API layer or params and an empty string all count as not passed.
     */
    fun isAdditionalChargePassedByMerchant(): Boolean =
        !SdkUiInitializer.apiLayer?.payUPaymentParams?.additionalCharges.isNullOrEmpty()

    /** The amount as the texts show it, to two decimals at most: 900.0 gives 900, 1023.6 gives 1023.6, null gives 0. */
    fun getFormattedAmountValue(amount: Double?): String =
        BigDecimal.valueOf(amount ?: 0.0).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}

/*
 * Shows a popup that summarizes the offer applied to the current payment. It reads shared offer
 * state from InternalConfig and the amount from SdkUiInitializer's payment params. It adds any
 * fees for the chosen payment option through calculatePayableAmount. It then picks one of four
 * layouts, depending on which discount totals are nonzero. It also clears the user's own offer
 * choice when the applied offers don't include it, and the dialog closes itself after 15 seconds.
 */
package com.payu.ui.view.customViews

import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.payu.base.models.PaymentOption
import com.payu.ui.R
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.managers.CFManager
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils
import com.payu.base.models.InternalConfig

/**
 * Holds only the context; each call to showOfferAppliedDialog builds a new Dialog from it.
 */
class OfferAppliedDialog(val context: Context) {

    /**
     * A null payment option skips the fee step, so the transaction amount stays the plain payment
     * amount.
     */
    fun showOfferAppliedDialog(selectedPaymentOption: PaymentOption?){
        val selectedOfferInfo = InternalConfig.selectedOfferInfo
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.offer_applied_layout)
        val displayMetrics = context.resources.displayMetrics
        val width = (displayMetrics.widthPixels * 0.95).toInt()
        // Only the width changes, to 95% of the screen (1080 px gives 1026 px); the height keeps
        // the window's existing layout value.
        dialog.window?.attributes?.height?.let { dialog.window?.setLayout(width, it) }
        dialog.window?.setBackgroundDrawable(
            ViewUtils.getDrawable(context, R.drawable.payu_rounded_corner_white_inset)
        )
        val bestOfferText = dialog.findViewById<TextView>(R.id.tvBestOffer)
        val payableNowText = dialog.findViewById<TextView>(R.id.tvPayableNow)
        val discountedAmtText = dialog.findViewById<TextView>(R.id.tvDiscountedAmt)
        val payableAmountText = dialog.findViewById<TextView>(R.id.tvPayableAmount)
        val bestOfferDiscountText = dialog.findViewById<TextView>(R.id.tvBestOfferDiscount)
        val bestOfferDiscountWithCashBackText = dialog.findViewById<TextView>(R.id.tvBestOfferDiscountWithCashBack)
        val closeIcon = dialog.findViewById<ImageView>(R.id.ivCloseIcon)

        val offerNotAppliedText = dialog.findViewById<TextView>(R.id.tvtOfferNotApplied)

        // The heading switches to the "apply" text for a single-entry SKU offer map or for an
        // offer that is not auto-applied.
        if ((selectedOfferInfo?.isSkuOffer == true && selectedOfferInfo.offerMap?.size == 1) ||
            (selectedOfferInfo?.isAutoApply == false)) {
            bestOfferText.text = context.getString(R.string.payu_offer_apply)
        }

        // This is null when there is no api layer or amount, and then every later step that uses
        // txnAmt carries the null.
        val amount = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()
        var txnAmt = amount
        selectedPaymentOption?.let {
            val isAdditionalChargePassedByMerchant = Utils.isAdditionalChargePassedByMerchant()
            // Fee combinations are used only when the merchant does not pass the additional
            // charge; otherwise the option's own charge and GST are used, but only when both are
            // nonzero.
            if (it.feeCombinations != null && !isAdditionalChargePassedByMerchant) {
                val cfTax = CFManager.getCFandTaxAmountFromFeeComb(it.feeCombinations)
                // The fee pair goes in as cfAmount and taxAmount with no transaction amount, so
                // 1000 with a fee of 20 and tax of 3.6 gives 1023.6; if cfTax is null, the amount
                // comes back unchanged.
                txnAmt = calculatePayableAmount(txnAmt, cfAmount = cfTax?.first, taxAmount = cfTax?.second)
            }else{
                if (it.additionalCharge != null && it.additionalCharge != 0.0 &&
                    it.gstValue != null && it.gstValue != 0.0)
                    // The additional charge goes in as the transaction amount and GST as the total
                    // GST amount; see the helper's trace for the resulting sums.
                    txnAmt = calculatePayableAmount(txnAmt, it.additionalCharge, it.gstValue?:0.0, it.gstPercentageValue)
            }
        }
        // Unlike txnAmt, this excludes fees and falls back to 0.0.
        val originalAmt = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble() ?: 0.0

        if ((selectedOfferInfo?.totalCashbackDiscount ?: 0.0) != 0.0 && (selectedOfferInfo?.totalInstantDiscount ?: 0.0) != 0.0){
            bestOfferDiscountWithCashBackText.text = context.getString(R.string.payu_cashback_with_instant_text, Utils.getFormattedAmountValue(selectedOfferInfo?.totalInstantDiscount),
                Utils.getFormattedAmountValue(selectedOfferInfo?.totalCashbackDiscount))
            payableAmountText.text = context.getString(R.string.payu_amount_text, Utils.getFormattedAmountValue(SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDouble()))
            // The revised principal is used only when nonzero and below originalAmt.
            val discountedAmount = if (InternalConfig.emiOfferInfo != null && InternalConfig.emiOfferInfo?.revisedPrincipalAmount != 0.0 &&
                (InternalConfig.emiOfferInfo?.revisedPrincipalAmount ?: 0.0) <  originalAmt)
                context.getString(R.string.payu_amount_text, Utils.getFormattedAmountValue(InternalConfig.emiOfferInfo?.revisedPrincipalAmount))
            else{
                // Without a usable revised principal, the instant discount comes off the fee-free
                // amount, so 1000 minus 100 shows 900.
                context.getString(R.string.payu_amount_text,
                    Utils.getFormattedAmountValue(originalAmt - (InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0))
                )
            }
            discountedAmtText.text = discountedAmount
            payableAmountText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            bestOfferDiscountWithCashBackText.visibility = View.VISIBLE
            discountedAmtText.visibility = View.VISIBLE
            payableAmountText.visibility = View.VISIBLE
        }else if((selectedOfferInfo?.totalCashbackDiscount ?: 0.0 ) != 0.0){
            payableNowText.text = context.getString(R.string.payu_cashback_received)
            // If the font fails to load, the exception is logged and the view keeps its current
            // typeface.
            try {
                payableAmountText.typeface = ResourcesCompat.getFont(
                    context,
                    R.font.roboto_medium
                )
            } catch (e: Exception) {
                Log.d("OfferAppliedDialog", "Exception ${e.message}")
            }
            payableAmountText.visibility = View.VISIBLE
            payableAmountText.text = context.getString(R.string.payu_amount_text, Utils.getFormattedAmountValue(selectedOfferInfo?.totalCashbackDiscount))
            bestOfferDiscountText.visibility = View.VISIBLE
            bestOfferDiscountText.text = context.getString(R.string.payu_offer_discount_text,
                Utils.getFormattedAmountValue(selectedOfferInfo?.totalCashbackDiscount))
        }
        else if ((selectedOfferInfo?.totalInstantDiscount ?: 0.0) != 0.0 || (selectedOfferInfo?.totalCashbackDiscount ?: 0.0) != 0.0){
            // For a no-cost EMI SKU offer, originalAmt is treated as already discounted, so the
            // struck price adds the discount back.
            if((selectedOfferInfo?.isNoCostEmi == true) && selectedOfferInfo.isSkuOffer){
                val offerDiscount = selectedOfferInfo.totalInstantDiscount ?: 0.0
                bestOfferDiscountText.visibility = View.VISIBLE
                discountedAmtText.visibility = View.VISIBLE
                payableAmountText.visibility = View.VISIBLE
                bestOfferDiscountText.text = context.getString(R.string.payu_offer_discount_text,
                    Utils.getFormattedAmountValue(offerDiscount))
                payableAmountText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                // With originalAmt 900 and a discount of 100, this shows 1000 struck through and
                // 900 payable.
                payableAmountText.text = context.getString(R.string.payu_amount_text, Utils.getFormattedAmountValue(offerDiscount+ originalAmt))
                discountedAmtText.text = context.getString(R.string.payu_amount_text, Utils.getFormattedAmountValue(originalAmt))
            }else{
                val offerDiscount = selectedOfferInfo?.totalInstantDiscount ?: 0.0
                bestOfferDiscountText.visibility = View.VISIBLE
                discountedAmtText.visibility = View.VISIBLE
                payableAmountText.visibility = View.VISIBLE
                bestOfferDiscountText.text = context.getString(R.string.payu_offer_discount_text,
                    Utils.getFormattedAmountValue(offerDiscount))
                payableAmountText.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                payableAmountText.text = context.getString(R.string.payu_amount_text, Utils.getFormattedAmountValue(originalAmt))

                // The fallback here subtracts from txnAmt, which includes fees, so 1059 minus 100
                // shows 959.
                val discountedAmount = if (InternalConfig.emiOfferInfo != null && InternalConfig.emiOfferInfo?.revisedPrincipalAmount != 0.0 &&
                                        (InternalConfig.emiOfferInfo?.revisedPrincipalAmount ?: 0.0) <  originalAmt)
                                        context.getString(R.string.payu_amount_text, Utils.getFormattedAmountValue(InternalConfig.emiOfferInfo?.revisedPrincipalAmount))
                                        else{
                                            context.getString(R.string.payu_amount_text,
                                                Utils.getFormattedAmountValue(txnAmt?.let { it - (InternalConfig.selectedOfferInfo?.totalInstantDiscount ?: 0.0) })
                                            )
                                        }
                discountedAmtText.text = discountedAmount
            }
        }
        else{
            // With no discount at all, only the bank line is shown and the amount and discount
            // lines are hidden.
            payableNowText.text = context.getString(R.string.you_will_get_best_cashback_on, selectedPaymentOption?.bankName)
            try {
                payableAmountText.typeface = ResourcesCompat.getFont(
                    context,
                    R.font.roboto_medium
                )
            } catch (e: Exception) {
                Log.d("OfferAppliedDialog", "Exception ${e.message}")
            }
            payableAmountText.visibility = View.GONE
            bestOfferDiscountText.visibility = View.GONE
        }

        // For SKU offers, the lookup key is the offer key with the SKU id appended; otherwise it
        // is the offer key alone.
        val skuId = if (InternalConfig.userSelectedOfferInfo?.isSkuOffer == true)
            InternalConfig.userSelectedOfferInfo?.offerKey + InternalConfig.userSelectedOfferInfo?.sku?.skuId else InternalConfig.userSelectedOfferInfo?.offerKey
        // A user-chosen offer that is missing from the applied offer map means a different offer
        // won.
        if (InternalConfig.userSelectedOfferInfo != null
            && ((selectedOfferInfo?.offerMap?.get(skuId) == null))
        ) {
            // Clearing the shared selection here means later readers of InternalConfig see no user
            // choice.
            InternalConfig.userSelectedOfferInfo = null
            offerNotAppliedText.visibility = View.VISIBLE
            bestOfferText.text = context.getText(R.string.payu_better_offer_found)
        }
        dialog.show()
        closeIcon.setOnClickListener{dialog.dismiss()}
        // The delayed dismiss runs on the heading view's handler 15000 ms after showing, whether
        // or not the user has already closed the dialog.
        bestOfferText.postDelayed({dialog.dismiss()}, 15000)
    }

    // Adds the convenience fee and tax (or the additional charge and GST) to the amount.
    private fun calculatePayableAmount(
        amount: Double? = SdkUiInitializer.apiLayer?.payUPaymentParams?.amount?.toDoubleOrNull(),
        transactionAmount: Double? = null, totalGstAmount: Double? = null, gstPer: Double? = null,
        cfAmount: Double? = null, taxAmount: Double? = null
    ): Double? {
        // Amounts are held as strings and parsed only when the total is summed.
        var actualAmount = "0.0"
        var totalTaxAmount = "0.0"

        // With neither a full fee pair nor a nonzero transaction amount, the method returns the
        // amount unchanged.
        if ((cfAmount != null && taxAmount != null) || (transactionAmount != null && transactionAmount != 0.0)) {
            // When transactionAmount is null this string is "null"; it is only the fallback for an
            // unparsable actualAmount.
            var txnAmount = "$transactionAmount"

            // With a nonzero GST percentage, the base is the charge minus the GST amount; if the
            // GST amount is zero or null, the GST is taken out by rate, so 118 at 18% gives 100.
            actualAmount = if (gstPer != null && gstPer != 0.0) {
                val txn =
                    if (totalGstAmount != null && totalGstAmount != 0.0) transactionAmount?.minus(
                        totalGstAmount
                    )
                    else (transactionAmount ?: 0.0) / (1 + gstPer / 100)
                txn?.let { "$it" } ?: "0.0"
            } else txnAmount

            // With a GST percentage, the tax is the charge minus the base, so 59 with GST 9 gives
            // a base of 50 and a tax of 9; without one, it is the given GST amount.
            totalTaxAmount =
                if (gstPer != null && gstPer != 0.0) "${transactionAmount?.let { it - actualAmount.toDouble() }}"
                else if (totalGstAmount != null) "$totalGstAmount" else "0.0"

            val cfToConsider = cfAmount?.let { "$it" } ?: "0.0"
            val taxToConsider = taxAmount?.let { "$it" } ?: "0.0"
            // Without a transaction amount, the convenience fee and tax replace both parts, which
            // is how the fee-combination path reaches its sum.
            if (transactionAmount == null || transactionAmount == 0.0) actualAmount =
                cfToConsider
            if (transactionAmount == null || transactionAmount == 0.0) totalTaxAmount =
                taxToConsider
            // This recomputes the fallback only; the returned value uses actualAmount whenever it
            // parses.
            if (gstPer == null || gstPer != 0.0) txnAmount =
                actualAmount.toDoubleOrNull()?.plus(totalTaxAmount.toDoubleOrNull() ?: 0.0)
                    ?.toString()
                    ?: transactionAmount.toString()
            // The result is amount plus base plus tax, so 1000 with charge 59 and GST 9 at 18%
            // gives 1059; with no percentage, it gives 1000 + 59 + 9 = 1068; a null amount returns
            // null.
            return amount?.let {
                it.plus(actualAmount.toDoubleOrNull() ?: txnAmount.toDouble()).plus(totalTaxAmount.toDouble())
            }
        }
        return amount
    }
}

/*
 * Robolectric tests of OfferAppliedDialog's texts, amounts and dismissal. Each test sets a payable
 * amount in SdkUiInitializer and an offer in InternalConfig, then shows the dialog for a
 * PaymentOption and reads views from the latest dialog. The dialog reads shared static state, so
 * setUp resets the amount to 1000 and all three offers to null before every test. Without that
 * reset, one test's offer would still be showing in the next test.
 */
package com.payu.ui.view.customViews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.SelectedOfferInfo;
import com.payu.ui.R;
import com.payu.ui.SdkUiInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

@RunWith(RobolectricTestRunner.class)
public class OfferAppliedDialogTest {
    private Activity activity;
    /**
     * This is the latest dialog shown; each show replaces it, so assertions always read the newest
     * one.
     */
    private Dialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        amount("1000");
        InternalConfig.INSTANCE.setSelectedOfferInfo(null);
        InternalConfig.INSTANCE.setEmiOfferInfo(null);
        InternalConfig.INSTANCE.setUserSelectedOfferInfo(null);
    }

    private static void amount(String amount) {
        SdkUiInitializer.INSTANCE.setApiLayer(new BaseApiLayer(new PayUPaymentParams(amount, null)));
    }

    private static SelectedOfferInfo offer(Double cashback, Double instant) {
        SelectedOfferInfo offer = new SelectedOfferInfo();
        offer.setTotalCashbackDiscount(cashback);
        offer.setTotalInstantDiscount(instant);
        // The helper also installs the offer as the selected one, so callers only change the
        // returned object.
        InternalConfig.INSTANCE.setSelectedOfferInfo(offer);
        return offer;
    }

    private void show(PaymentOption option) {
        new OfferAppliedDialog(activity).showOfferAppliedDialog(option);
        dialog = ShadowDialog.getLatestDialog();
    }

    private TextView view(int id) {
        return dialog.findViewById(id);
    }

    private String text(int id) {
        return view(id).getText().toString();
    }

    /**
     * Any of the three may be null, which the dialog treats as unset.
     */
    private static PaymentOption charge(Double additionalCharge, Double gstValue, Double gstPercentage) {
        PaymentOption option = new PaymentOption();
        option.setAdditionalCharge(additionalCharge);
        option.setGstValue(gstValue);
        option.setGstPercentageValue(gstPercentage);
        return option;
    }

    @Test
    public void showsCashbackWithInstantDiscount() {
        // With autoApply false and both discounts present, the heading still reads "Offer
        // applied".
        offer(50.0, 100.0).setAutoApply(false);
        show(null);
        assertTrue(dialog.isShowing());
        assertEquals("Offer applied", text(R.id.tvBestOffer));
        assertEquals("₹100 instant discount and ₹50 cashback", text(R.id.tvBestOfferDiscountWithCashBack));
        assertEquals("₹1000", text(R.id.tvPayableAmount));
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, view(R.id.tvPayableAmount).getPaintFlags());
        // 1000 minus the instant 100 gives 900; cashback is not taken off the amount.
        assertEquals("₹900", text(R.id.tvDiscountedAmt));
    }

    @Test
    public void showsCashbackOnly() {
        offer(50.0, null);
        show(null);
        assertEquals("Cashback you will receive", text(R.id.tvPayableNow));
        // With cashback only, the amount row shows the cashback itself, and the saving equals it.
        assertEquals("₹50", text(R.id.tvPayableAmount));
        assertEquals("You save ₹50", text(R.id.tvBestOfferDiscount));
    }

    @Test
    public void instantDiscountIsTakenOffTheAmountWithItsFees() {
        offer(null, 100.0);
        PaymentOption fees = new PaymentOption();
        fees.setFeeCombinations(List.of(new Pair<>(20.0, 3.6)));
        show(fees);
        assertEquals("You save ₹100", text(R.id.tvBestOfferDiscount));
        assertEquals("₹1000", text(R.id.tvPayableAmount));
        // 1000 - 100 + fee 20 + tax 3.6 = 923.6, formatted without trailing zeros.
        assertEquals("₹923.6", text(R.id.tvDiscountedAmt));

        show(charge(50.0, 9.0, 18.0));
        // With a GST percentage given, the gstValue 9 is not added: 1000 - 100 + 50 = 950.
        assertEquals("₹950", text(R.id.tvDiscountedAmt));
        show(charge(50.0, 9.0, null));
        // Without a percentage, the gstValue is added: 1000 - 100 + 50 + 9 = 959.
        assertEquals("₹959", text(R.id.tvDiscountedAmt));
    }

    @Test
    public void noCostEmiSkuOfferStrikesTheAmountBeforeTheDiscount() {
        amount("900");
        SelectedOfferInfo offer = offer(null, 100.0);
        offer.setNoCostEmi(true);
        offer.setSkuOffer(true);
        show(null);
        // For a no-cost EMI SKU offer the struck amount is the amount plus the discount: 900 + 100
        // = 1000, while 900 stays payable.
        assertEquals("₹1000", text(R.id.tvPayableAmount));
        assertEquals("₹900", text(R.id.tvDiscountedAmt));
    }

    @Test
    public void noOfferNamesTheBankAndHidesTheAmounts() {
        PaymentOption option = new PaymentOption();
        option.setBankName("HDFC Bank");
        show(option);
        // With no offer at all, the text names the option's bank and both amount views are gone.
        assertEquals("You will get the best cashback on HDFC Bank", text(R.id.tvPayableNow));
        assertEquals(View.GONE, view(R.id.tvPayableAmount).getVisibility());
        assertEquals(View.GONE, view(R.id.tvDiscountedAmt).getVisibility());
    }

    @Test
    public void staleUserSelectedOfferIsClearedAndBetterOfferShown() {
        SelectedOfferInfo chosen = new SelectedOfferInfo();
        chosen.setOfferKey("NEW");
        offer(50.0, null).setOfferMap(Map.of("NEW", chosen));
        InternalConfig.INSTANCE.setUserSelectedOfferInfo(chosen);
        show(null);
        // The user's pick is kept while its key is still in the selected offer's offerMap.
        assertEquals(chosen, InternalConfig.INSTANCE.getUserSelectedOfferInfo());
        assertEquals(View.GONE, view(R.id.tvtOfferNotApplied).getVisibility());

        chosen.setOfferKey("OLD");
        show(null);
        // Once its key, now OLD, is missing from offerMap, the pick is cleared and the "not
        // applied" notice is shown.
        assertNull(InternalConfig.INSTANCE.getUserSelectedOfferInfo());
        assertEquals(View.VISIBLE, view(R.id.tvtOfferNotApplied).getVisibility());
        assertEquals("Better offer found", text(R.id.tvBestOffer));
    }

    @Test
    public void closeIconAndTimerDismiss() {
        show(null);
        dialog.findViewById(R.id.ivCloseIcon).performClick();
        assertFalse(dialog.isShowing());

        show(null);
        // Still showing at 14 seconds and gone by 15, so the auto-dismiss delay lies in that
        // range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }
}

/*
 * Runs the offer dialog and the UPI bridges inside Robolectric, fed from one JSON input. The
 * input's amount goes into SdkUiInitializer's API layer, and its offer goes into
 * InternalConfig.selectedOfferInfo. The dialog reads both of these when it is shown, so they must
 * be set first. The UPI callback and Upi.cbVersion are likewise set before any bridge call, so
 * every availability and payment answer is printed. After the payments, the events the bridges
 * wrote to payu_analytics in the activity's files dir are printed in file order.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.InternalConfig;
import com.payu.base.models.PayUPaymentParams;
import com.payu.base.models.PaymentOption;
import com.payu.base.models.SelectedOfferInfo;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.view.customViews.OfferAppliedDialog;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiCallback;
import com.payu.upisdk.UpiSdkSingleton;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.wrapper.GPayWrapperBridge;
import com.payu.upisdk.wrapper.PhonePeWrapperBridge;
import com.payu.upisdk.wrapper.UpiWrapperBase;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The checkout UI and UPI library parts as their caller uses them: shows the offer dialog for the
 * payment of the input file (-Dinput) and prints its texts, then runs the GPay and PhonePe bridges
 * with the input's post data, printing what reaches the UPI callback and the analytics kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutUiUpiExample {
    @Test
    public void run() throws Exception {
        // The path comes from the system property "input" and defaults to examples/library.json;
        // getString and getJSONObject throw JSONException if amount, paymentOption, offer or
        // postData is missing.
        JSONObject input = new JSONObject(Files.readString(Path.of(System.getProperty("input", "examples/library.json"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // additionalCharges is null here, so Utils.isAdditionalChargePassedByMerchant answers
        // false for this run.
        SdkUiInitializer.INSTANCE.setApiLayer(new BaseApiLayer(new PayUPaymentParams(input.getString("amount"), null)));
        JSONObject option = input.getJSONObject("paymentOption");
        PaymentOption paymentOption = new PaymentOption();
        paymentOption.setBankName(option.optString("bankName"));
        // number keeps an absent key as null rather than 0, so the option looks to the dialog just
        // as if the field had never been set.
        paymentOption.setAdditionalCharge(number(option, "additionalCharge"));
        paymentOption.setGstValue(number(option, "gstValue"));
        paymentOption.setGstPercentageValue(number(option, "gstPercentageValue"));
        JSONObject offer = input.getJSONObject("offer");
        SelectedOfferInfo offerInfo = new SelectedOfferInfo();
        offerInfo.setTotalCashbackDiscount(number(offer, "totalCashbackDiscount"));
        offerInfo.setTotalInstantDiscount(number(offer, "totalInstantDiscount"));
        // An absent isAutoApply counts as true, the same default SelectedOfferInfo has.
        offerInfo.setAutoApply(offer.optBoolean("isAutoApply", true));
        InternalConfig.INSTANCE.setSelectedOfferInfo(offerInfo);
        new OfferAppliedDialog(activity).showOfferAppliedDialog(paymentOption);
        // The walk starts at the content root of the dialog that showOfferAppliedDialog just
        // showed, printing only visible texts in layout order.
        printTexts(ShadowDialog.getLatestDialog().findViewById(android.R.id.content));

        // UpiWrapperBridgeTest shows the bridges answering through this singleton callback, so it
        // must be in place before checkAvailability and startPayment.
        UpiSdkSingleton.SINGLETON.callback = new UpiCallback() {
            @Override
            public void onPaymentOptionAvailability(String paymentOption, boolean available) {
                System.out.println("callback " + paymentOption + " available: " + available);
            }

            @Override
            public void onPaymentSuccess(String payuResponse, String merchantResponse) {
                System.out.println("callback payment success " + payuResponse);
            }

            @Override
            public void onPaymentFailure(String payuResponse, String merchantResponse) {
                System.out.println("callback payment failure " + payuResponse);
            }

            @Override
            public void onUpiError(int errorCode, String errorMessage) {
                System.out.println("callback error " + errorCode + " " + errorMessage);
            }
        };
        // optString gives an empty string when the key is absent; UpiWrapperBridgeTest shows a
        // blank cbVersion leaving the module's earlier value in place.
        Upi.cbVersion = input.optString("cbVersion");
        UpiConfig upiConfig = new UpiConfig();
        // Post data is k1=v1&k2=v2 text; its txnId becomes the txnid of each analytics event.
        upiConfig.setPayuPostData(input.getString("postData"));
        GPayWrapperBridge gPay = new GPayWrapperBridge();
        PhonePeWrapperBridge phonePe = new PhonePeWrapperBridge();
        checkAvailability(activity, gPay, "com.google.android.apps.nbu.paisa.user");
        checkAvailability(activity, phonePe, "com.phonepe.app");
        gPay.startPayment(activity, upiConfig);
        phonePe.startPayment(activity, upiConfig);
        // readAllLines throws NoSuchFileException if no bridge wrote an event.
        for (String event : Files.readAllLines(new File(activity.getFilesDir(), "payu_analytics").toPath()))
            System.out.println("analytics " + event);
    }

    private static Double number(JSONObject json, String name) throws JSONException {
        // getDouble throws JSONException for a value that is not a number, e.g. "abc"; numeric
        // text such as "50" parses.
        return json.has(name) ? json.getDouble(name) : null;
    }

    private static void printTexts(View view) {
        // Groups are walked depth first, and a hidden group's children are still visited; only
        // leaf TextViews are checked for visibility.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
        } else if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView text = (TextView) view;
            // The struck text is the amount before the discount, e.g. ₹1000 above the payable ₹900
            // in OfferAppliedDialogTest.
            boolean struck = (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
            System.out.println("dialog " + text.getText() + (struck ? " (struck)" : ""));
        }
    }

    /** Asks the bridge on the device as it is, then again once the payment app is installed. */
    private static void checkAvailability(Activity activity, UpiWrapperBase bridge, String appPackage) {
        // This first answer comes while the app's package is not installed, so it reports the app
        // as unavailable.
        bridge.checkPaymentAvailability(activity, "payment-option-hash", "EXKEY1", "EXKEY1:user");
        PackageInfo app = new PackageInfo();
        app.packageName = appPackage;
        // Installing into the shadow package manager lets the second check find the app; the
        // printed answers are false, then true.
        shadowOf(activity.getPackageManager()).installPackage(app);
        bridge.checkPaymentAvailability(activity, "payment-option-hash", "EXKEY1", "EXKEY1:user");
    }
}

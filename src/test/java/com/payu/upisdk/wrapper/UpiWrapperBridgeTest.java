/*
 * Robolectric tests of the GPay and PhonePe bridges against their payment modules. setUp supplies
 * post data with txnId txn9 and cbVersion 7.1. It also records each UpiSdkSingleton callback
 * answer in order as text in answers, which JUnit's new instance per test starts empty. field
 * reads a module's private static field by reflection. analytics reads the payu_analytics file the
 * bridges write, one JSON event per line. Together they check which versions reach the module,
 * what the callback hears, what gets logged, and how availability follows the installed app.
 */
package com.payu.upisdk.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiCallback;
import com.payu.upisdk.UpiSdkSingleton;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.util.UpiUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpiWrapperBridgeTest {
    private final List<String> answers = new ArrayList<>();
    private final UpiConfig config = new UpiConfig();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The events' txnid and the failure responses are checked against txn9 from here.
        config.setPayuPostData("key=K1&txnId=txn9&amount=10.00");
        Upi.cbVersion = "7.1";
        UpiSdkSingleton.SINGLETON.callback = new UpiCallback() {
            @Override
            public void onPaymentOptionAvailability(String paymentOption, boolean available) {
                answers.add(paymentOption + " " + available);
            }

            @Override
            public void onPaymentSuccess(String payuResponse, String merchantResponse) {
                answers.add("success " + payuResponse);
            }

            @Override
            public void onPaymentFailure(String payuResponse, String merchantResponse) {
                answers.add("failure " + payuResponse);
            }

            @Override
            public void onUpiError(int errorCode, String errorMessage) {
                answers.add("error " + errorMessage);
            }
        };
    }

    private static Object field(String module, String name) throws Exception {
        Field field = Class.forName(module).getDeclaredField(name);
        field.setAccessible(true);
        // get(null) reads a static field; Class.forName and getDeclaredField throw if the class or
        // field is absent.
        return field.get(null);
    }

    private List<String> analytics() throws Exception {
        File file = new File(activity.getFilesDir(), "payu_analytics");
        // A missing file means nothing was logged yet, so the helper returns an empty list rather
        // than throwing.
        return file.exists() ? Files.readAllLines(file.toPath()) : List.of();
    }

    /** The bridge's availability answers on the device as it is, then once the app is installed. */
    private List<String> availability(UpiWrapperBase bridge, String appPackage) {
        bridge.checkPaymentAvailability(activity, "hash", "K1", "K1:user");
        PackageInfo info = new PackageInfo();
        info.packageName = appPackage;
        shadowOf(activity.getPackageManager()).installPackage(info);
        bridge.checkPaymentAvailability(activity, "hash", "K1", "K1:user");
        // Both answers land in the shared list: first with the package absent, then once it is
        // installed.
        return answers;
    }

    @Test
    public void gPayPaymentReachesTheModuleAndAnswersTheCallback() throws Exception {
        new GPayWrapperBridge().startPayment(activity, config);
        assertEquals("7.1", field("com.payu.gpay.GPay", "cb_version_name"));
        assertEquals("1.9.0", field("com.payu.gpay.GPay", "upi_sdk_version"));
        // Exactly one answer comes back: a failure whose response carries txn9.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("failure ") && answers.get(0).contains("txn9"));
        List<String> events = analytics();
        // The module's answer is logged before the bridge's own gpaywrapper_makePayment event.
        assertEquals(2, events.size());
        assertTrue(events.get(0), events.get(0).contains("onPaymentFailure") && events.get(0).contains("\"txnid\":\"txn9\""));
        assertTrue(events.get(1), events.get(1).contains("gpaywrapper_makePayment"));
    }

    @Test
    public void phonePePaymentReachesTheModuleAndAnswersTheCallback() throws Exception {
        config.setPhonePeUserCacheEnabled(true);
        new PhonePeWrapperBridge().startPayment(activity, config);
        assertEquals("7.1", field("com.payu.phonepe.PhonePe", "cb_version_name"));
        assertTrue(answers.get(0), answers.get(0).startsWith("failure ") && answers.get(0).contains("txn9"));
        // The PhonePe path logs only the module's answer, one line.
        assertEquals(1, analytics().size());
        assertTrue(analytics().get(0).contains("onPaymentFailure"));
    }

    @Test
    public void gPayAvailabilityFollowsTheInstalledApp() {
        // The answers are false before the install and true after.
        assertEquals(List.of("GPAY false", "GPAY true"), availability(new GPayWrapperBridge(), "com.google.android.apps.nbu.paisa.user"));
    }

    @Test
    public void phonePeAvailabilityFollowsTheInstalledApp() {
        assertEquals(List.of("PHONEPE false", "PHONEPE true"), availability(new PhonePeWrapperBridge(), "com.phonepe.app"));
    }

    @Test
    public void blankCbVersionIsNotWritten() throws Exception {
        new GPayWrapperBridge().startPayment(activity, config);
        Upi.cbVersion = "  ";
        new GPayWrapperBridge().startPayment(activity, config);
        // The whitespace-only version leaves the earlier 7.1 in place.
        assertEquals("7.1", field("com.payu.gpay.GPay", "cb_version_name"));
    }

    @Test
    public void postDataValueOfPresentAndMissingKeys() {
        assertEquals("txn9", new UpiUtils().getPostDataValue(config.getPayuPostData(), "txnId"));
        // A key missing from the post data gives an empty string, not null.
        assertEquals("", new UpiUtils().getPostDataValue(config.getPayuPostData(), "email"));
    }

    @Test
    public void analyticsAreNotLoggedOnceTheActivityIsFinishing() throws Exception {
        PhonePeWrapperBridge bridge = new PhonePeWrapperBridge();
        bridge.startPayment(activity, config);
        activity.finish();
        // The call comes after finish(), so nothing is written and only the payment's one event
        // remains.
        PhonePeWrapperBridge.logAnalytics(bridge, "late_answer");
        assertEquals(1, analytics().size());
    }
}

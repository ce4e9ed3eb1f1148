/*
 * Runs a payment through the com.payu.phonepe module, reaching com.payu.phonepe.PhonePeWrapper and
 * com.payu.phonepe.PhonePe only by reflection. startPayment creates the wrapper via initWrapper
 * when it is absent. It then stores the activity, config, utils and analytics that logAnalytics
 * reads, writes version strings into static fields of the module, and invokes makePayment with the
 * post data, the user-cache flag and the progress view. checkPaymentAvailability rebuilds the
 * wrapper on every call before invoking its availability check. Failures are logged and rethrown
 * wrapped in a new Exception.
 */
package com.payu.upisdk.wrapper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;
import com.payu.upisdk.Upi;
import com.payu.upisdk.UpiSdkSingleton;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.upi.UpiLogMessageBuilder;
import com.payu.upisdk.util.AnalyticsProvider;
import com.payu.upisdk.util.UpiLogger;
import com.payu.upisdk.util.UpiUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class PhonePeWrapperBridge extends UpiWrapperBase {
    /**
     * Null until initWrapper runs. startPayment keeps an existing instance, whereas
     * checkPaymentAvailability replaces it on every call.
     */
    public Object phonePeWrapper;
    /**
     * Created once per bridge and passed to each wrapper that initWrapper builds.
     */
    public final PhonePeInvocationHandler invocationHandler = new PhonePeInvocationHandler(this);
    /**
     * Held weakly so the bridge does not keep the activity alive after it is gone.
     */
    public WeakReference<Activity> activityRef;
    public PayUAnalytics analytics;
    public UpiConfig upiConfig;
    public UpiUtils utils;

    public final void startPayment(Activity activity, UpiConfig upiConfig) throws Exception {
        try {
            // The inherited callback field is overwritten only when the singleton's callback is
            // non-null.
            if (UpiSdkSingleton.SINGLETON.callback != null)
                callback = UpiSdkSingleton.SINGLETON.callback;

            if (phonePeWrapper == null)
                initWrapper();
            // Set before makePayment runs so that logAnalytics finds activity, utils, config and
            // analytics in place during the payment.
            activityRef = new WeakReference<>(activity);
            utils = new UpiUtils();
            this.upiConfig = upiConfig;
            analytics = AnalyticsProvider.getAnalytics(activity.getApplicationContext());
            UpiLogger.log("Class Name: " + PhonePeWrapperBridge.class.getCanonicalName() + " startPayment");
            // Hand the SDK versions to the PhonePe module by reflection; failures are ignored
            String cbVersion = Upi.cbVersion;
            if (cbVersion != null) {
                try {
                    // A null or blank value leaves the module's cb_version_name untouched.
                    if (!cbVersion.trim().equals("")) {
                        Field cbVersionField = Class.forName("com.payu.phonepe.PhonePe").getDeclaredField("cb_version_name");
                        cbVersionField.setAccessible(true);
                        cbVersionField.set(null, cbVersion);
                        cbVersionField.setAccessible(false);
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                // Written on every call in a separate try, so a failure to set cb_version_name
                // does not skip this write.
                Field sdkVersionField = Class.forName("com.payu.phonepe.PhonePe").getDeclaredField("upi_sdk_version");
                sdkVersionField.setAccessible(true);
                sdkVersionField.set(null, "1.9.0");
                sdkVersionField.setAccessible(false);
            } catch (Exception ignored) {
            }
            // The lookup uses the boxed Boolean.class because the method is matched on exact
            // parameter types; a lookup with boolean.class would not find it.
            Method makePayment = phonePeWrapper.getClass().getMethod("makePayment", Activity.class, String.class, Boolean.class, View.class);
            // The boolean from isPhonePeUserCacheEnabled is autoboxed into invoke's argument
            // array. No analytics event is logged after this call.
            makePayment.invoke(phonePeWrapper, activity, upiConfig.getPayuPostData(), upiConfig.isPhonePeUserCacheEnabled(), upiConfig.getProgressDialogCustomView());
        } catch (Exception e) {
            UpiLogger.log(UpiLogMessageBuilder.build(PhonePeWrapperBridge.class, new StringBuilder("Class name "), " Exception ").append(e.getMessage()).toString());
            // The original failure becomes the cause; for a failed invoke, that cause is an
            // InvocationTargetException that wraps the module's exception.
            throw new Exception(e);
        }
    }


    public final void initWrapper() throws Exception {
        try {
            Class<?> cls = PhonePeWrapperBridge.class.getClassLoader()
                    .loadClass("com.payu.phonepe.PhonePeWrapper");

            Constructor<?> constructor = cls.getDeclaredConstructor(InvocationHandler.class);
            // Allows a non-public constructor to be called.
            constructor.setAccessible(true);

            phonePeWrapper = constructor.newInstance(invocationHandler);
        } catch (Exception e) {
            UpiLogger.log(UpiLogMessageBuilder.build(PhonePeWrapperBridge.class, new StringBuilder("Class name "), " Exception ").append(e.getMessage()).toString());
            throw new Exception(e);
        }
    }

    @Override
    public final void checkPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials) {
        if (UpiSdkSingleton.SINGLETON.callback != null)
            callback = UpiSdkSingleton.SINGLETON.callback;

        try {
            // Always constructs a new wrapper, replacing any existing one.
            initWrapper();

            UpiLogger.log("Class Name: " + PhonePeWrapperBridge.class.getCanonicalName() + " checkPaymentAvailability");
            Method checkForPaymentAvailability = phonePeWrapper.getClass().getMethod("checkForPaymentAvailability", Context.class, String.class, String.class, String.class);
            checkForPaymentAvailability.invoke(phonePeWrapper, context, paymentOptionHash, merchantKey, userCredentials);
        } catch (Exception exception) {
            // Logs getCause rather than the message. For a failure from initWrapper this is the
            // original exception, for a failed invoke the module's own exception, and "null" when
            // there is none.
            UpiLogger.log(UpiLogMessageBuilder.build(PhonePeWrapperBridge.class, new StringBuilder("Class Name: "), "checkForPaymentOptionAvailability exception ").append(exception.getCause()).toString());
            // Lets the checked Exception escape although this override declares no throws clause.
            throw sneakyThrow(new Exception(exception));
        }
    }

    @Override
    public final void onResultReceived(Activity activity, String bundle) {

    }

    /**
     * Logs one event for eventValue while the payment's activity is live. Any exception thrown here
     * is only logged.
     */
    public static void logAnalytics(PhonePeWrapperBridge phonePeWrapperBridge,String eventValue) {
        try {
            // If the weak reference has been cleared, get() returns null here; the resulting
            // exception is caught below and only logged.
            if (phonePeWrapperBridge.activityRef!=null && !phonePeWrapperBridge.activityRef.get().isFinishing() && !phonePeWrapperBridge.activityRef.get().isDestroyed()) {
                phonePeWrapperBridge.analytics.log(UpiUtils.buildAnalyticsLog(phonePeWrapperBridge.activityRef.get().getApplicationContext(), "trxn_status_upi_sdk", eventValue,
                        phonePeWrapperBridge.utils.getPostDataValue(phonePeWrapperBridge.upiConfig.getPayuPostData(), "key"), phonePeWrapperBridge.utils.getPostDataValue(phonePeWrapperBridge.upiConfig.getPayuPostData(), "txnId")));
            }
        } catch (Exception e){
            UpiLogger.log("Class analyticsLogging: trxn_status_upi_sdk " + eventValue + " " + e.getMessage());
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the checked exception is thrown as is; the return type only lets
        // callers write throw.
        throw (T) thrown;
    }

}

/*
 * Runs a payment through the com.payu.gpay module, reaching its classes only by reflection.
 * startPayment creates the com.payu.gpay.GPayWrapper instance through initWrapper when none
 * exists. It then stores the activity, config, utils and analytics that logAnalytics later reads,
 * writes version strings into static fields of com.payu.gpay.GPay, and invokes makePayment.
 * checkPaymentAvailability builds a fresh wrapper on every call before invoking its availability
 * check. Each wrapper is constructed with invocationHandler, which is built from this bridge, and
 * failures are logged and rethrown wrapped in a new Exception.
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

public final class GPayWrapperBridge extends UpiWrapperBase {
    /**
     * Null until initWrapper runs. startPayment reuses an existing instance, while
     * checkPaymentAvailability replaces it each time.
     */
    public Object gpayWrapper;
    /**
     * Created once per bridge and handed to every wrapper that initWrapper constructs.
     */
    public final GPayInvocationHandler invocationHandler = new GPayInvocationHandler(this);
    /**
     * Held weakly so the bridge does not keep the activity alive; logAnalytics skips logging once
     * the reference is cleared or the activity is finishing or destroyed.
     */
    public WeakReference<Activity> activityRef;
    public PayUAnalytics analytics;
    public UpiConfig upiConfig;
    public UpiUtils utils;

    public final void startPayment(Activity activity, UpiConfig upiConfig) throws Exception {
        try {
            // The singleton's callback wins when it is set; otherwise the inherited callback field
            // keeps whatever value it had before.
            if (UpiSdkSingleton.SINGLETON.callback != null)
                callback = UpiSdkSingleton.SINGLETON.callback;

            if (gpayWrapper == null)
                initWrapper();
            // These four fields are set before makePayment is invoked, because logAnalytics reads
            // all of them and may run while the payment is in progress.
            activityRef = new WeakReference<>(activity);
            utils = new UpiUtils();
            this.upiConfig = upiConfig;
            analytics = AnalyticsProvider.getAnalytics(activity.getApplicationContext());
            UpiLogger.log("Class Name: " + GPayWrapperBridge.class.getCanonicalName() + " startPayment");
            // Hand the SDK versions to the GPay module by reflection; failures are ignored
            String cbVersion = Upi.cbVersion;
            if (cbVersion != null) {
                try {
                    // A blank value such as "  " is skipped, which leaves the module's field
                    // unchanged.
                    if (!cbVersion.trim().equals("")) {
                        Field cbVersionField = Class.forName("com.payu.gpay.GPay").getDeclaredField("cb_version_name");
                        cbVersionField.setAccessible(true);
                        // Calling set with a null target only works for a static field; anything
                        // else throws and is swallowed by the empty catch.
                        cbVersionField.set(null, cbVersion);
                        cbVersionField.setAccessible(false);
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                // Unlike cb_version_name, this fixed value is written on every call. It has its
                // own try so that a failed first write does not prevent it.
                Field sdkVersionField = Class.forName("com.payu.gpay.GPay").getDeclaredField("upi_sdk_version");
                sdkVersionField.setAccessible(true);
                sdkVersionField.set(null, "1.9.0");
                sdkVersionField.setAccessible(false);
            } catch (Exception ignored) {
            }
            // getMethod finds only a public method with exactly these parameter types; any
            // mismatch throws NoSuchMethodException, which is wrapped and rethrown below.
            Method makePayment = gpayWrapper.getClass().getMethod("makePayment", Activity.class, String.class, View.class);
            makePayment.invoke(gpayWrapper, activity, upiConfig.getPayuPostData(), upiConfig.getProgressDialogCustomView());
            // The event is logged only if the activity is still neither finishing nor destroyed
            // once makePayment returns.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                analytics.log(UpiUtils.buildAnalyticsLog(activity.getApplicationContext(), "trxn_status_upi_sdk", "gpaywrapper_makePayment",
                        utils.getPostDataValue(upiConfig.getPayuPostData(), "key"), utils.getPostDataValue(upiConfig.getPayuPostData(), "txnId")));
            }
        } catch (Exception e) {
            UpiLogger.log(UpiLogMessageBuilder.build(GPayWrapperBridge.class, new StringBuilder("Class name "), " Exception ").append(e.getMessage()).toString());
            // The caller sees the original failure as the cause. When invoke fails, that cause is
            // an InvocationTargetException that carries the module's own exception.
            throw new Exception(e);
        }
    }


    public final void initWrapper() throws Exception {
        try {
            // Loading by name means that, if the module is absent, a ClassNotFoundException is
            // thrown, which is wrapped and rethrown.
            Class<?> cls = GPayWrapperBridge.class.getClassLoader()
                    .loadClass("com.payu.gpay.GPayWrapper");

            Constructor<?> constructor = cls.getDeclaredConstructor(InvocationHandler.class);
            // This allows a non-public constructor to be called.
            constructor.setAccessible(true);

            gpayWrapper = constructor.newInstance(invocationHandler);
        } catch (Exception e) {
            UpiLogger.log(UpiLogMessageBuilder.build(GPayWrapperBridge.class, new StringBuilder("Class name "), " Exception ").append(e.getMessage()).toString());
            throw new Exception(e);
        }
    }

    @Override
    public final void onResultReceived(Activity activity, String bundle) {
    }

    @Override
    public final void checkPaymentAvailability(Context context, String paymentOptionHash, String merchantKey, String userCredentials) {
        if (UpiSdkSingleton.SINGLETON.callback != null)
            callback = UpiSdkSingleton.SINGLETON.callback;

        try {
            // Unlike startPayment, this always constructs a new wrapper and replaces any existing
            // one.
            initWrapper();

            UpiLogger.log("Class Name: " + GPayWrapperBridge.class.getCanonicalName() + " checkPaymentAvailability");
            Method checkForPaymentAvailability = gpayWrapper.getClass().getMethod("checkForPaymentAvailability", Context.class, String.class, String.class, String.class);
            checkForPaymentAvailability.invoke(gpayWrapper, context, paymentOptionHash, merchantKey, userCredentials);
        } catch (Exception exception) {
            UpiLogger.log(UpiLogMessageBuilder.build(GPayWrapperBridge.class, new StringBuilder("Class Name: "), "checkForPaymentOptionAvailability exception ").append(exception.getMessage()).toString());
            // The wrapped checked Exception escapes even though this override declares no throws
            // clause.
            throw sneakyThrow(new Exception(exception));
        }
    }
    /**
     * Logs one event for eventValue, only while the payment's activity is still alive. Any exception
     * is only logged, including one from calling this before startPayment set utils and upiConfig.
     */
    public static void logAnalytics(GPayWrapperBridge gPayWrapperBridge,String eventValue) {
        try {
            if (gPayWrapperBridge.activityRef!=null && gPayWrapperBridge.activityRef.get()!=null  && !gPayWrapperBridge.activityRef.get().isFinishing() && !gPayWrapperBridge.activityRef.get().isDestroyed()) {
                gPayWrapperBridge.analytics.log(UpiUtils.buildAnalyticsLog(gPayWrapperBridge.activityRef.get().getApplicationContext(), "trxn_status_upi_sdk", eventValue,
                        gPayWrapperBridge.utils.getPostDataValue(gPayWrapperBridge.upiConfig.getPayuPostData(), "key"), gPayWrapperBridge.utils.getPostDataValue(gPayWrapperBridge.upiConfig.getPayuPostData(), "txnId")));
            }
        } catch (Exception e){
            UpiLogger.log("Class analyticsLogging: trxn_status_upi_sdk " + eventValue + " " + e.getMessage());
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because the cast to T is erased, the checked exception is thrown unchanged; the
        // RuntimeException return type exists only so that callers can write throw.
        throw (T) thrown;
    }

}

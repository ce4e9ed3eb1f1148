/*
 * Caches one PayUAnalytics for the current application context. The synchronized getter keeps two
 * threads from both creating one.
 */
package com.payu.upisdk.util;

import android.content.Context;

import com.payu.payuanalytics.analytics.model.PayUAnalytics;

public final class AnalyticsProvider {
    private static Context appContext;
    private static PayUAnalytics analytics;

    private AnalyticsProvider() {
    }

    /** The app's one PayUAnalytics. */
    public static synchronized PayUAnalytics getAnalytics(Context context) {
        // The instance is rebuilt when none exists or the application context has changed, e.g.
        // when Robolectric gives each test a new application.
        if (analytics == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            analytics = new PayUAnalytics(appContext);
        }
        return analytics;
    }
}

// Stand-in for the GPay module, which talks to the GPay app on a device (see standin.UpiAppModule).
package com.payu.gpay;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.InvocationHandler;

import standin.UpiAppModule;

public class GPayWrapper extends UpiAppModule {
    GPayWrapper(InvocationHandler handler) {
        super(handler, "com.google.android.apps.nbu.paisa.user");
    }

    /**
     * Ignores all but postData, whereas the real one opens GPay.
     */
    public void makePayment(Activity activity, String postData, View progressView) {
        pay(postData);
    }
}

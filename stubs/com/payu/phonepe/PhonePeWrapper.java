// Stand-in for the PhonePe module, which talks to the PhonePe app on a device (see standin.UpiAppModule).
package com.payu.phonepe;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.InvocationHandler;

import standin.UpiAppModule;

public class PhonePeWrapper extends UpiAppModule {
    PhonePeWrapper(InvocationHandler handler) {
        super(handler, "com.phonepe.app");
    }

    /**
     * Ignores all but postData, whereas the real one opens PhonePe.
     */
    public void makePayment(Activity activity, String postData, Boolean userCacheEnabled, View progressView) {
        pay(postData);
    }
}

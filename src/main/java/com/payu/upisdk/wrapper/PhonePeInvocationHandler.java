/*
 * The handler behind a dynamic proxy of the PhonePe module's callback interface. Every method
 * called on the proxy is logged as analytics under its name before its args are passed to
 * onModuleAnswer as a "PHONEPE" answer.
 */
package com.payu.upisdk.wrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** The PhonePe module calls back through this: each answer is logged, then handed to the bridge's callback. */
public final class PhonePeInvocationHandler implements InvocationHandler {
    private final PhonePeWrapperBridge bridge;

    public PhonePeInvocationHandler(PhonePeWrapperBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        PhonePeWrapperBridge.logAnalytics(bridge, method.getName());
        bridge.onModuleAnswer("PHONEPE", method.getName(), args);
        // Returning null suits only void or object-returning methods.
        return null;
    }
}

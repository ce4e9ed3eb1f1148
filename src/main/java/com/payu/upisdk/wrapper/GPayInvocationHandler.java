/*
 * The handler behind a dynamic proxy of the GPay module's callback interface. Every method called
 * on the proxy is first logged as analytics under its name, then passed with its args to
 * onModuleAnswer as a "GPAY" answer.
 */
package com.payu.upisdk.wrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** The GPay module calls back through this: each answer is logged, then handed to the bridge's callback. */
public final class GPayInvocationHandler implements InvocationHandler {
    private final GPayWrapperBridge bridge;

    public GPayInvocationHandler(GPayWrapperBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        GPayWrapperBridge.logAnalytics(bridge, method.getName());
        bridge.onModuleAnswer("GPAY", method.getName(), args);
        // Returning null suits only void or object-returning methods; a primitive return type
        // would fail on unboxing.
        return null;
    }
}

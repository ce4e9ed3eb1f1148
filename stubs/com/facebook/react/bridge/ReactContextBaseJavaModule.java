// Stand-in for React Native's bridge (a host with native code and a JS engine that can't run on a JVM).
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    /**
     * This stub drops the context, unlike React Native, which keeps it for
     * getReactApplicationContext.
     */
    protected ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}

// Stand-in for React Native's bridge (a host with native code and a JS engine that can't run on a JVM).
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/** What React Native calls to create a package's native modules. */
public interface ReactPackage {
    /**
     * This stub declares no createViewManagers, unlike React Native's interface.
     */
    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);
}

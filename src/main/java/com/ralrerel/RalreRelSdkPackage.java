/*
 * The module's entry point for React Native, which asks it for its native modules.
 */
package com.ralrerel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

/**
 * The start of the "RalreRelSdk" module: React Native creates the package's native modules
 * through it.
 */
public class RalreRelSdkPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each call makes a fresh module bound to the given context.
        return Collections.singletonList(new RalreRelSdkModule(reactContext));
    }
}

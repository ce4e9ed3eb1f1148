// Stand-in for React Native's bridge (a host with native code and a JS engine that can't run on a JVM).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * The context of the native modules. The host sets the current activity (onHostResume); the JS
 * side registers the JS modules that native code calls (setJSModule), such as the device event
 * emitter.
 */
public class ReactApplicationContext extends ContextWrapper {
    private final Map<Class<?>, Object> jsModules = new HashMap<>();
    private Activity currentActivity;

    public ReactApplicationContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public <T> void setJSModule(Class<T> type, T module) {
        jsModules.put(type, module);
    }

    public <T> T getJSModule(Class<T> type) {
        // Returns what setJSModule stored, or null if nothing was stored, whereas React Native
        // takes JS modules from its running JS instance.
        return type.cast(jsModules.get(type));
    }
}

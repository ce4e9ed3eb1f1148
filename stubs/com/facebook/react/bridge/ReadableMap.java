// Stand-in for React Native's bridge (a host with native code and a JS engine that can't run on a JVM).
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JS object handed to native code. */
public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    ReadableMapKeySetIterator keySetIterator();

    /** The entries, nested maps as HashMaps. */
    HashMap<String, Object> toHashMap();
}

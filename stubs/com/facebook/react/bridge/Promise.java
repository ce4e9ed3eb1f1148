// Stand-in for React Native's bridge (a host with native code and a JS engine that can't run on a JVM).
package com.facebook.react.bridge;

/** A JS promise that native code settles. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);
}

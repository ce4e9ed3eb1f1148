/*
 * build mutates and returns the same builder, e.g. build(Upi.class, sb, ": start") appends "Upi:
 * start".
 */
package com.payu.upisdk.upi;

public final class UpiLogMessageBuilder {
    private UpiLogMessageBuilder() {
    }

    /** Appends the simple name of cls, then text, to message. */
    public static StringBuilder build(Class<?> cls, StringBuilder message, String text) {
        return message.append(cls.getSimpleName()).append(text);
    }
}

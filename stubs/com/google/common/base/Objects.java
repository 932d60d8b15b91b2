package com.google.common.base;

/**
 * Stand-in for Guava's {@code Objects} (Google's core library, not taken from Maven here): only
 * {@link #equal(Object, Object)}, which the older app hider calls.
 */
public final class Objects {
    private Objects() {}

    /** True when both are null or {@code a.equals(b)}. */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}

package com.google.common.collect;

import java.util.HashMap;

/**
 * Stand-in for Guava's {@code Maps} (Google's core library, not taken from Maven here): only
 * {@link #newHashMap()}, which the older app hider calls.
 */
public final class Maps {
    private Maps() {}

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}

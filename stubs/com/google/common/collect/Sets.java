package com.google.common.collect;

import java.util.HashSet;

/**
 * Stand-in for Guava's {@code Sets} (Google's core library, not taken from Maven here): the two
 * {@code newHashSet} forms the older app-hiding classes call, with Guava's signatures.
 */
public final class Sets {
    private Sets() {}

    public static <E> HashSet<E> newHashSet() {
        return new HashSet<E>();
    }

    /** A new, changeable set holding the given elements. */
    public static <E> HashSet<E> newHashSet(Iterable<? extends E> elements) {
        HashSet<E> set = new HashSet<E>();
        for (E element : elements) {
            set.add(element);
        }
        return set;
    }
}

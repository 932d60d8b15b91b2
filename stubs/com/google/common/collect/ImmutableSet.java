package com.google.common.collect;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Guava's {@code ImmutableSet} (Google's core library, not taken from Maven here):
 * only {@link #of(Object, Object)}, which the older app hider calls. The set keeps the order the
 * elements were given in, drops repeats and cannot be changed.
 */
public final class ImmutableSet<E> extends AbstractSet<E> {
    private final Set<E> elements;

    private ImmutableSet(Set<E> elements) {
        this.elements = Collections.unmodifiableSet(elements);
    }

    public static <E> ImmutableSet<E> of(E e1, E e2) {
        return new ImmutableSet<E>(new LinkedHashSet<E>(Arrays.asList(e1, e2)));
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}

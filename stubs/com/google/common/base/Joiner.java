package com.google.common.base;

/** Stand-in for Guava's {@code Joiner}: joins values with a separator character. */
public final class Joiner {
    private final String separator;

    private Joiner(String separator) {
        this.separator = separator;
    }

    public static Joiner on(char separator) {
        return new Joiner(String.valueOf(separator));
    }

    public String join(Object first, Object second, Object... rest) {
        // A null part becomes "null" here, unlike Guava's Joiner, which throws
        // NullPointerException.
        StringBuilder builder = new StringBuilder().append(first).append(separator).append(second);
        for (Object part : rest) {
            builder.append(separator).append(part);
        }
        return builder.toString();
    }
}

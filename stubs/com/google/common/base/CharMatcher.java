package com.google.common.base;

/**
 * Stand-in for Guava's {@code CharMatcher}, with the members the app calls: the letter-or-digit
 * matcher, its negation and {@link #collapseFrom}.
 */
public abstract class CharMatcher {
    /** Matches what {@link Character#isLetterOrDigit(char)} accepts. */
    public static CharMatcher javaLetterOrDigit() {
        return new CharMatcher() {
            @Override
            public boolean matches(char c) {
                return Character.isLetterOrDigit(c);
            }
        };
    }

    public abstract boolean matches(char c);

    public CharMatcher negate() {
        final CharMatcher original = this;
        return new CharMatcher() {
            @Override
            public boolean matches(char c) {
                return !original.matches(c);
            }
        };
    }

    /** Replaces each run of matching characters with one {@code replacement}. */
    public String collapseFrom(CharSequence sequence, char replacement) {
        StringBuilder builder = new StringBuilder(sequence.length());
        boolean inRun = false;
        for (int i = 0; i < sequence.length(); i++) {
            char c = sequence.charAt(i);
            if (matches(c)) {
                if (!inRun) {
                    builder.append(replacement);
                }
                inRun = true;
            } else {
                builder.append(c);
                inRun = false;
            }
        }
        return builder.toString();
    }
}

package unnamed;

/** Index helper of the language library. */
public final class CharSequenceUtil {
    private CharSequenceUtil() {}

    /** The index of the last character, -1 when empty. */
    public static int lastIndex(CharSequence text) {
        return text.length() - 1;
    }
}

package unnamed;

/** Small string helpers of the language library, as the client-id code calls them. */
public final class StringUtils {
    private StringUtils() {}

    /** Replaces every occurrence of the literal text. */
    public static String replace(String text, String oldValue, String newValue) {
        return text.replace(oldValue, newValue);
    }

    public static boolean startsWith(String text, String prefix) {
        return text.startsWith(prefix);
    }
}

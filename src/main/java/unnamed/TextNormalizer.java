package unnamed;

import java.util.Locale;

/**
 * Normalizes an RLZ access point name for storage and comparison: upper case, the form the app
 * provider accepts ({@code [A-Z0-9]{2}}).
 */
public final class TextNormalizer {
    private TextNormalizer() {}

    public static String normalizeAppName(String name) {
        return name.toUpperCase(Locale.ROOT);
    }
}

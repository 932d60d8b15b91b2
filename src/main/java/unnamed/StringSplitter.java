package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Splits text around a literal delimiter, keeping empty parts ("a,,b," gives a, "", b, ""); the
 * RLZ callers drop the trailing empty ones themselves.
 */
public final class StringSplitter {
    private final Pattern delimiter;

    public StringSplitter(String delimiter) {
        this.delimiter = Pattern.compile(Pattern.quote(delimiter));
    }

    public List<String> split(CharSequence text) {
        return new ArrayList<>(Arrays.asList(delimiter.split(text, -1)));
    }
}

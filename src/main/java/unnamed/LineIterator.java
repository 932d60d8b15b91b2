package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The lines of a text, split at "\r\n", "\n" or "\r". A text ending in a line break has an empty
 * last line.
 */
public final class LineIterator implements Iterator<String> {
    private final CharSequence input;
    private int start;
    private boolean done;

    public LineIterator(CharSequence input) {
        this.input = input;
    }

    @Override
    public boolean hasNext() {
        return !done;
    }

    @Override
    public String next() {
        if (done) {
            throw new NoSuchElementException();
        }
        for (int i = start; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '\n' || c == '\r') {
                String line = input.subSequence(start, i).toString();
                start = c == '\r' && i + 1 < input.length() && input.charAt(i + 1) == '\n' ? i + 2 : i + 1;
                return line;
            }
        }
        done = true;
        return input.subSequence(start, input.length()).toString();
    }
}

package unnamed;

/** The lines of a text, read through a {@link LineIterator} over {@link #input}. */
public final class LineSequence {
    public final CharSequence input;

    public LineSequence(CharSequence input) {
        this.input = input;
    }
}

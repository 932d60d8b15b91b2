package unnamed;

/** Puts the new indent, here always empty, before the line. */
public final class IndentingLineTransform implements LineTransform {
    private final String indent = "";

    @Override
    public Object apply(Object line) {
        return indent + line;
    }
}

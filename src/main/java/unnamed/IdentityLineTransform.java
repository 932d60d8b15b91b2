package unnamed;

/** Leaves the line as it is (the transform for an empty new indent). */
public final class IdentityLineTransform implements LineTransform {
    public IdentityLineTransform(int arity) {
    }

    @Override
    public Object apply(Object line) {
        return line;
    }
}

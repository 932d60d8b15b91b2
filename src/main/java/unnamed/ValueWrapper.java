/*
 * A LazyProvider whose get always returns an OptionalValue built by asOptionalValue, whatever mode
 * is set.
 */
package unnamed;

public final class ValueWrapper implements LazyProvider {
    private final int mode;
    private final LazyProvider source;

    public ValueWrapper(LazyProvider provider, int mode, byte[] marker) {
        this.mode = mode;
        // getClass throws NullPointerException for a null provider, so construction fails early.
        provider.getClass();
        source = provider;
    }

    // mode 0 wraps the provider itself, any other mode wraps its current value
    public final OptionalValue asOptionalValue() {
        if (mode != 0) {
            return OptionalValue.wrap(source.get());
        }
        return OptionalValue.wrap(source);
    }

    @Override
    public final Object get() {
        // Both branches make the same call, and the mode matters only inside asOptionalValue,
        // where a nonzero mode calls source.get() each time.
        if (mode != 0) {
            return asOptionalValue();
        }
        return asOptionalValue();
    }

    public ValueWrapper(LazyProvider provider, int mode) {
        this.mode = mode;
        provider.getClass();
        source = provider;
    }
}

/*
 * Wraps an instance provider as an optional value. Variant zero wraps the provider itself, while
 * any other variant calls the provider and wraps the value it returns.
 */
package unnamed;

public final class ResultWrapper implements InstanceProvider {
    private final int variant;
    private final InstanceProvider delegate;

    public ResultWrapper(InstanceProvider delegate, int variant, byte[] unused) {
        this.variant = variant;
        // getClass throws at construction for a null delegate instead of failing later inside
        // toAsyncResult.
        delegate.getClass();
        this.delegate = delegate;
    }

    public final OptionalValue toAsyncResult() {
        if (this.variant != 0) {
            return OptionalValue.of(this.delegate.get());
        }
        return OptionalValue.of(this.delegate);
    }

    @Override
    public final Object get() {
        if (this.variant != 0) {
            return toAsyncResult();
        }
        return toAsyncResult();
    }

    public ResultWrapper(InstanceProvider delegate, int variant) {
        this.variant = variant;
        delegate.getClass();
        this.delegate = delegate;
    }
}

/*
 * Wraps a CollectionBasisVerifierFlagValues behind the public shared instance. It offers no static
 * shortcuts, so callers use instance.get() and then the flag method.
 */
package unnamed;

public final class CollectionBasisVerifierHolder implements Holder {
    public static final CollectionBasisVerifierHolder instance = new CollectionBasisVerifierHolder();
    private final Holder delegate;

    public CollectionBasisVerifierHolder() {
        CollectionBasisVerifierFlagValues collectionBasisVerifierFlagValues = new CollectionBasisVerifierFlagValues();
        delegate = new HolderDelegate(collectionBasisVerifierFlagValues);
    }

    @Override
    public final CollectionBasisVerifierFlags get() {
        return (CollectionBasisVerifierFlags) ((HolderDelegate) delegate).value;
    }
}

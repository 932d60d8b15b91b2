/*
 * Wraps one ClearcutFlagValues in a HolderDelegate. get unwraps the delegate's value and casts it
 * to ClearcutFlags, and the public shared instance is built at class load.
 */
package unnamed;

public final class ClearcutFlagHolder implements Holder {
    public static final ClearcutFlagHolder instance = new ClearcutFlagHolder();
    private final Holder delegate;

    public ClearcutFlagHolder() {
        ClearcutFlagValues clearcutFlagValues = new ClearcutFlagValues();
        delegate = new HolderDelegate(clearcutFlagValues);
    }

    @Override
    public final ClearcutFlags get() {
        return (ClearcutFlags) ((HolderDelegate) delegate).value;
    }
}

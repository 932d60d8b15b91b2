/*
 * Unlike the other holders, it wraps a plain CollectionUtils rather than a flags object, and get
 * returns that type directly.
 */
package unnamed;

public final class PrimesConfigHolder implements Holder {
    public static final PrimesConfigHolder instance = new PrimesConfigHolder();
    private final Holder delegate;

    public PrimesConfigHolder() {
        CollectionUtils collectionUtils = new CollectionUtils();
        delegate = new HolderDelegate(collectionUtils);
    }

    @Override
    public final CollectionUtils get() {
        return (CollectionUtils) ((HolderDelegate) delegate).value;
    }
}

package unnamed;

/**
 * Holds one ClearcutFeatureFlags. Of its four values, only isClientIdMetricsEnabled has a static
 * shortcut here.
 */
public final class ClearcutFeaturesHolder implements Holder {
    public static final ClearcutFeaturesHolder instance = new ClearcutFeaturesHolder();
    private final Holder delegate;

    public ClearcutFeaturesHolder() {
        delegate = new HolderDelegate(new ClearcutFeatureFlags());
    }

    public static boolean isClientIdMetricsEnabled() {
        return instance.get().isClientIdMetricsEnabled();
    }

    @Override
    public final ClearcutFeatureSource get() {
        return (ClearcutFeatureSource) ((HolderDelegate) delegate).value;
    }
}

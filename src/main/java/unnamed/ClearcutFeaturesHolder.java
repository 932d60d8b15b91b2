package unnamed;

/**
 * Holds one ClearcutFeatureFlags. Of its four values, only isSecondEnabled has a static shortcut
 * here.
 */
public final class ClearcutFeaturesHolder implements Holder {
    public static final ClearcutFeaturesHolder instance = new ClearcutFeaturesHolder();
    private final Holder delegate;

    public ClearcutFeaturesHolder() {
        ClearcutFeatureFlags clearcutFeatureFlags = new ClearcutFeatureFlags();
        delegate = new HolderDelegate(clearcutFeatureFlags);
    }

    public static boolean isSecondEnabled() {
        return instance.get().isSecondEnabled();
    }

    @Override
    public final ClearcutFeatureSource get() {
        return (ClearcutFeatureSource) ((HolderDelegate) delegate).value;
    }
}

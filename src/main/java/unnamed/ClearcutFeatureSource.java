package unnamed;

/**
 * Feature values for this package: the SDK from which only listed apps are hidden, that list, and
 * the dynamic-properties and client-id metrics switches.
 */
public interface ClearcutFeatureSource {
    long getListedHidingMinSdk();

    PackageList getHideablePackages();

    boolean isDynamicPropertiesEnabled();

    boolean isClientIdMetricsEnabled();
}

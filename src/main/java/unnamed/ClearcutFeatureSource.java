package unnamed;

/**
 * Feature values for this package: a size limit, a config and two switches.
 */
public interface ClearcutFeatureSource {
    long getSizeLimit();

    PackageList getConfig();

    boolean isFirstEnabled();

    boolean isSecondEnabled();
}

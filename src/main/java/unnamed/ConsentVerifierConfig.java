/*
 * Holds a ClientIdSettings whose option set has no names added.
 */
package unnamed;

public final class ConsentVerifierConfig {
    private static final PackageSet options = new ListBuilder(new FlagSeed(13)).build();
    /**
     * Static initializers run in text order, so options is already built here. Declaring logger
     * above options would pass null.
     */
    public static final ClientIdSettings logger = new ClientIdSettings("com.google.android.libraries.consentverifier", ConsentVerifierConfig.options);
    public static volatile String cachedSourceName = null;

    private ConsentVerifierConfig() {}
}

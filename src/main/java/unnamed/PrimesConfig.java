/*
 * Builds the ClientIdSettings at class load from an option set with one added flag name.
 * cachedSourceName starts null.
 */
package unnamed;

public final class PrimesConfig {
    private static final PackageSet options;
    public static final ClientIdSettings logger;
    public static volatile String cachedSourceName;

    static {
        ListBuilder builder = new ListBuilder(new FlagSeed(14));
        builder.addAll(new StringFlag("CLIENT_LOGGING_PROD"));
        Checks.check(true);
        Checks.check(true);
        // The builder's enabled field is set before build(), which the other two configs do not
        // do.
        builder.enabled = true;
        options = builder.build();
        logger = new ClientIdSettings("com.google.android.libraries.performance.primes", options);
        cachedSourceName = null;
    }

    private PrimesConfig() {}
}

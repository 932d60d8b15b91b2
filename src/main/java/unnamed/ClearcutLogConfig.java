/*
 * Builds a named ClientIdSettings at class load from an option set of four flag names.
 * cachedSourceName starts null, and because it is volatile, a value written by one thread is
 * visible to all threads.
 */
package unnamed;

public final class ClearcutLogConfig {
    private static final PackageSet options;
    public static final ClientIdSettings logger;
    public static volatile String cachedSourceName;

    static {
        ListBuilder builder = new ListBuilder(new FlagSeed(12));
        builder.addAll(Flag.of("METALOG_COUNTERS", "CLEARCUT_LOG_LOSS", "CLEARCUT_FUNNEL", "CLEARCUT_BACKSTOP"));
        options = builder.build();
        logger = new ClientIdSettings("com.google.android.gms.clearcut_client", options);
        cachedSourceName = null;
    }

    private ClearcutLogConfig() {}
}

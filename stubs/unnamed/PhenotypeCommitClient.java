package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the Phenotype commit client and its commit-to-snapshot call: a commit for a
 * package registered with {@link PhenotypeClient} copies the values the server holds for it
 * ({@link PhenotypeClient#setServerValue}) into the committed store that {@link FlagValue} reads,
 * replacing the package's previous snapshot. A commit for an unregistered package fails.
 */
public final class PhenotypeCommitClient {
    static final Map<String, Map<String, Object>> committed = new ConcurrentHashMap<>();

    public PhenotypeCommitClient(Context context) {
    }

    /**
     * Commits the server's snapshot for {@code packageName}. The real call retries up to
     * {@code tries} times against the service; the stand-in's answer does not change between
     * tries, so one is enough. {@code done} is set to the result.
     */
    public static boolean commit(int tries, PhenotypeCommitClient client, String packageName,
            AtomicBoolean done) {
        boolean ok = tries > 0 && packageName != null
                && PhenotypeClient.registrations.containsKey(packageName);
        if (ok) {
            committed.put(packageName, PhenotypeClient.serverValuesOf(packageName));
        }
        done.set(ok);
        return ok;
    }

    /** The committed value of a flag, or null when none was committed. */
    static Object committedValue(String packageName, String flagName) {
        Map<String, Object> values = committed.get(packageName);
        return values == null ? null : values.get(flagName);
    }
}

package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Phenotype client of the flags service (another app's server). Registration
 * records the configuration package with its version, names and params, and succeeds for a
 * non-empty package; {@link PhenotypeCommitClient#commit} then copies the server's values for a
 * registered package into the store that {@link FlagValue} reads.
 *
 * <p>What a run sets (all static, kept until {@link #reset()}):
 * <ul>
 *   <li>{@link #setServerValue(String, String, Object)}: the value the "server" holds for a flag of
 *       a package: a {@code String}, {@code Boolean}, {@code Long}, or {@code byte[]} of a
 *       serialized message for a message flag;</li>
 *   <li>{@link #failRegistration}: when true, every registration fails;</li>
 *   <li>{@link #registrations}: what was registered, by package;</li>
 *   <li>{@link #reset()}: forgets registrations, server values, committed values, the failure
 *       switch.</li>
 * </ul>
 */
public final class PhenotypeClient {
    /** One registration: what the app told the service about its package. */
    public static final class Registration {
        public final int version;
        public final String[] names;
        public final byte[] params;

        Registration(int version, String[] names, byte[] params) {
            this.version = version;
            this.names = names;
            this.params = params;
        }
    }

    public static final Map<String, Registration> registrations = new ConcurrentHashMap<>();
    static final Map<String, Map<String, Object>> serverValues = new ConcurrentHashMap<>();
    public static volatile boolean failRegistration;

    public PhenotypeClient(Context context) {
    }

    public static void setServerValue(String packageName, String flagName, Object value) {
        serverValues.computeIfAbsent(packageName, p -> new ConcurrentHashMap<>()).put(flagName, value);
    }

    public static void reset() {
        registrations.clear();
        serverValues.clear();
        PhenotypeCommitClient.committed.clear();
        failRegistration = false;
    }

    static Map<String, Object> serverValuesOf(String packageName) {
        Map<String, Object> values = serverValues.get(packageName);
        return values == null ? new HashMap<>() : new HashMap<>(values);
    }

    /** Records the registration; the task succeeds for a non-empty package. */
    public PhenotypeTask register(String packageName, int version, String[] names, byte[] params) {
        boolean ok = !failRegistration && packageName != null && !packageName.isEmpty();
        if (ok) {
            registrations.put(packageName, new Registration(version, names, params));
        }
        return new PhenotypeTask(ok);
    }
}

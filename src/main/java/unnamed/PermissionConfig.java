package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Which packages may read and which may write the dynamic-properties provider, keyed by package
 * name. The app ships no entries: the default instance, which the provider reads, has empty maps,
 * so every caller is refused.
 */
public final class PermissionConfig {
    private static final PermissionConfig DEFAULT_INSTANCE = new PermissionConfig();

    public final Map<String, String> readAccess = new HashMap<>();
    public final Map<String, String> writeAccess = new HashMap<>();

    private PermissionConfig() {
    }

    public static PermissionConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}

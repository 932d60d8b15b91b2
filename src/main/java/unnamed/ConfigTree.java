package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The client-id configuration of the {@code DynamicProperties__client_ids} flag: one group per
 * client id, in the order their bits are assigned. Field numbers follow the flag's default data;
 * its other fields are not read by the app and are skipped.
 */
public final class ConfigTree extends LiteMessage {
    public static final ConfigTree DEFAULT_INSTANCE;

    @FieldNumber(1)
    public List<ConfigGroup> groups = new ArrayList<>();

    static {
        ConfigTree configTree = new ConfigTree();
        DEFAULT_INSTANCE = configTree;
        LiteMessage.registerDefaultInstance(ConfigTree.class, configTree);
    }

    private ConfigTree() {
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One client id's configs in a {@link ConfigTree}: conditional configs tried in order, and the
 * default config used when none applies (null when the data has none).
 */
public final class ConfigGroup extends LiteMessage {
    public static final ConfigGroup DEFAULT_INSTANCE;

    @FieldNumber(1)
    public List<ClientIdConfig> conditionalConfigs = new ArrayList<>();

    @FieldNumber(2)
    public ClientIdConfig defaultConfig;

    static {
        ConfigGroup configGroup = new ConfigGroup();
        DEFAULT_INSTANCE = configGroup;
        LiteMessage.registerDefaultInstance(ConfigGroup.class, configGroup);
    }

    private ConfigGroup() {
    }
}

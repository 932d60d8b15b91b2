package unnamed;

/**
 * The message of the {@code DynamicProperties__rlzs} flag. The flag is registered but never read,
 * so no field of it is used; parsing keeps none.
 */
public final class ConfigTreeV2 extends LiteMessage {
    public static final ConfigTreeV2 DEFAULT_INSTANCE;

    static {
        ConfigTreeV2 configTreeV2 = new ConfigTreeV2();
        DEFAULT_INSTANCE = configTreeV2;
        LiteMessage.registerDefaultInstance(ConfigTreeV2.class, configTreeV2);
    }

    private ConfigTreeV2() {
    }
}

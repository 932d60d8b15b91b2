package unnamed;

/**
 * The message of the {@code DynamicProperties__rlzs} flag. The flag is registered but never read,
 * so no field of it is used; parsing keeps none.
 */
public final class RlzConfig extends LiteMessage {
    public static final RlzConfig DEFAULT_INSTANCE;

    static {
        RlzConfig rlzConfig = new RlzConfig();
        DEFAULT_INSTANCE = rlzConfig;
        LiteMessage.registerDefaultInstance(RlzConfig.class, rlzConfig);
    }

    private RlzConfig() {
    }
}

package unnamed;

/**
 * One dynamic property of the {@code client_id_flagset} flag set: a flag name and its value. No
 * data in the tree gives the numbers; the two fields are numbered in order.
 */
public final class PropertyConfiguration extends LiteMessage {
    public static final PropertyConfiguration DEFAULT_INSTANCE;

    @FieldNumber(1)
    public String key = "";

    @FieldNumber(2)
    public String value = "";

    static {
        PropertyConfiguration propertyConfiguration = new PropertyConfiguration();
        DEFAULT_INSTANCE = propertyConfiguration;
        LiteMessage.registerDefaultInstance(PropertyConfiguration.class, propertyConfiguration);
    }

    private PropertyConfiguration() {
    }
}

package unnamed;

/**
 * How one client id is computed and stored: its settings key, the prefixes for phones and
 * tablets, the system property and fallback id it is read from, the Gservices key and dynamic
 * property that override it, and the packages of which one must be installed for it to apply.
 * Field numbers follow the default data of the {@code DynamicProperties__client_ids} flag.
 */
public final class ClientIdConfig extends LiteMessage {
    public static final ClientIdConfig DEFAULT_INSTANCE;

    @FieldNumber(2)
    public String mobilePrefix = "";

    @FieldNumber(3)
    public String tabletPrefix = "";

    @FieldNumber(4)
    public String systemProperty = "";

    @FieldNumber(7)
    public PackageNameList requiredPackages = new PackageNameList();

    @FieldNumber(8)
    public String gservicesKey = "";

    @FieldNumber(9)
    public String clientId = "";

    @FieldNumber(10)
    public String overrideKey = "";

    @FieldNumber(11)
    public String fallbackId = "";

    /**
     * Only logged. The default data carries no field for it besides the override key, so its
     * number is unknown: it is not read from the wire and stays empty.
     */
    public String adcpFlag = "";

    static {
        ClientIdConfig clientIdConfig = new ClientIdConfig();
        DEFAULT_INSTANCE = clientIdConfig;
        LiteMessage.registerDefaultInstance(ClientIdConfig.class, clientIdConfig);
    }

    private ClientIdConfig() {
    }
}

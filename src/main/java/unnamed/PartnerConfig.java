/*
 * A message class with a bit field, an oemKey string and one shared default instance registered
 * when the class loads. dynamicMethod acts as a dispatcher that hands out that instance, fresh
 * instances, a builder, a schema, or a parser created once.
 */
package unnamed;

public final class PartnerConfig extends LiteMessage implements LiteMessageView {
    public static final PartnerConfig DEFAULT_INSTANCE;
    /**
     * volatile, together with the double-checked lock in dynamicMethod, makes every caller get the
     * single parser built once.
     */
    private static volatile MessageParser PARSER;
    public int bitField;
    public String oemKey = "";

    static {
        PartnerConfig partnerConfig = new PartnerConfig();
        DEFAULT_INSTANCE = partnerConfig;
        LiteMessage.registerDefaultInstance(PartnerConfig.class, partnerConfig);
    }

    private PartnerConfig() {
    }

    /**
     * Dispatches on methodToInvoke - 1. Code 1 returns byte 1, code 3 the schema, code 4 a new
     * instance, code 5 a builder, code 6 the default instance, and code 7 the parser. Any other
     * code, including 2, reaches throw null and raises a NullPointerException.
     */
    @Override
    public final Object dynamicMethod(int methodToInvoke, Object arg0) {
        byte b = 1;
        switch (methodToInvoke - 1) {
            case 0:
                return Byte.valueOf(b);
            case 2:
                return new RawMessageSchema(DEFAULT_INSTANCE, "", new Object[]{"", ""});
            case 3:
                return new PartnerConfig();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                MessageParser parser = PARSER;
                if (parser == null) {
                    synchronized (PartnerConfig.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new DefaultMessageParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            default:
                throw null;
        }
    }
}

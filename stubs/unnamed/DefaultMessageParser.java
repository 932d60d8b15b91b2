package unnamed;

/** Stand-in for the protobuf-lite runtime's parser that parses into the default's type. */
public final class DefaultMessageParser implements MessageParser {
    private final LiteMessage defaultInstance;

    public DefaultMessageParser(LiteMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
    }

    @Override
    public LiteMessage parseFrom(byte[] bytes) {
        LiteMessage message =
                LiteMessage.parseFrom(defaultInstance, bytes, 0, bytes.length, Registry.INSTANCE);
        LiteMessage.ensureValid(message);
        return message;
    }
}

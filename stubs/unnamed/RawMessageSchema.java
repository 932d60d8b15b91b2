package unnamed;

/**
 * Stand-in for the protobuf-lite runtime's raw message info (the schema string and objects that
 * generated code gives it). This runtime reads a message's fields from its class instead (see
 * {@link LiteMessage}), so it only keeps what it is given.
 */
public final class RawMessageSchema {
    public final LiteMessage defaultInstance;
    public final String info;
    public final Object[] objects;

    public RawMessageSchema(LiteMessage defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}

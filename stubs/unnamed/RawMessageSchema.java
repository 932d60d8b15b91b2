package unnamed;

/**
 * Stand-in for the protobuf-lite runtime's raw message info (the schema string and objects that
 * generated code gives it). This runtime reads a message's fields from its class instead (see
 * {@link LiteMessage}), so it keeps nothing.
 */
public final class RawMessageSchema {
    public RawMessageSchema(LiteMessage defaultInstance, String info, Object[] objects) {
    }
}

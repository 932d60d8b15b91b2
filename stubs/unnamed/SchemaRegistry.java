package unnamed;

/**
 * Stand-in for the protobuf-lite runtime's schema registry. This runtime keeps each message's
 * schema in {@link LiteMessage}, so the registry holds nothing itself.
 */
public final class SchemaRegistry {
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();

    private SchemaRegistry() {
    }
}

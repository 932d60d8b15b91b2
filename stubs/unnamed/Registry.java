package unnamed;

/**
 * Stand-in for the protobuf-lite runtime's extension registry. The app's messages have no
 * extensions, so the one registry is empty.
 */
public final class Registry {
    public static final Registry INSTANCE = new Registry();

    private Registry() {
    }
}

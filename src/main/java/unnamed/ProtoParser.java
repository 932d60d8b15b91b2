/*
 * Turns a flag's raw bytes into a parsed message whose class depends on the type fixed at
 * construction. ClientIdFlagSet uses type 1 and ClearcutFeatureFlags uses type 3.
 */
package unnamed;

public final class ProtoParser implements Parser {
    /**
     * Final, so a given parser always yields the same message class.
     */
    private final int type;

    public ProtoParser(int type) {
        this.type = type;
    }

    // The type value selects the message the flag bytes are parsed into.
    @Override
    public final Object parse(byte[] bytes) {
        // Mapping: 0 → ConfigTree, 1 → ProtoSettings, 2 → RlzConfig, else → PackageList. Each
        // branch parses the whole array from offset 0, and a null array throws
        // NullPointerException at bytes.length.
        int type = this.type;
        // The tests run from type 0 outward, so negative values also end in the PackageList
        // branch. Example: ProtoParser(1) fails the first test, passes the second, and returns
        // ProtoSettings.
        if (type != 0) {
            if (type != 1) {
                if (type != 2) {
                    PackageList defaultInstance = PackageList.DEFAULT_INSTANCE;
                    int length = bytes.length;
                    LiteMessage message = LiteMessage.parseFrom(defaultInstance, bytes, 0, length, Registry.INSTANCE);
                    // Each branch runs ensureValid on the parsed message before casting it to that
                    // branch's class.
                    LiteMessage.ensureValid(message);
                    return (PackageList) message;
                }
                RlzConfig defaultInstance = RlzConfig.DEFAULT_INSTANCE;
                int length = bytes.length;
                LiteMessage message = LiteMessage.parseFrom(defaultInstance, bytes, 0, length, Registry.INSTANCE);
                LiteMessage.ensureValid(message);
                return (RlzConfig) message;
            }
            ProtoSettings defaultInstance = ProtoSettings.DEFAULT_INSTANCE;
            int length = bytes.length;
            LiteMessage message = LiteMessage.parseFrom(defaultInstance, bytes, 0, length, Registry.INSTANCE);
            LiteMessage.ensureValid(message);
            return (ProtoSettings) message;
        }
        ConfigTree defaultInstance = ConfigTree.DEFAULT_INSTANCE;
        int length = bytes.length;
        LiteMessage message = LiteMessage.parseFrom(defaultInstance, bytes, 0, length, Registry.INSTANCE);
        LiteMessage.ensureValid(message);
        return (ConfigTree) message;
    }
}

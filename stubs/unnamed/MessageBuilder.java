package unnamed;

/**
 * Stand-in for the protobuf-lite runtime's generated-message builder: it edits a mutable copy of
 * the message ({@link #instance}) and hands it out, made immutable, from {@link #build()}.
 */
public class MessageBuilder {
    private final LiteMessage defaultInstance;
    public LiteMessage instance;

    public MessageBuilder(LiteMessage defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = defaultInstance.newMutableInstance();
    }

    /** Replaces an immutable {@link #instance} by a mutable copy before a write. */
    public void copyOnWrite() {
        if (!instance.isMutable()) {
            LiteMessage copy = defaultInstance.newMutableInstance();
            copy.copyFrom(instance);
            instance = copy;
        }
    }

    public LiteMessage build() {
        LiteMessage.ensureValid(instance);
        instance.makeImmutable();
        return instance;
    }
}

package unnamed;

/**
 * Stand-in for the protobuf-lite runtime's generated-message builder: it edits a mutable new
 * message ({@link #instance}) and hands it out, made immutable, from {@link #build()}.
 */
public class MessageBuilder {
    public LiteMessage instance;

    public MessageBuilder(LiteMessage defaultInstance) {
        this.instance = defaultInstance.newMutableInstance();
    }

    /**
     * Nothing to copy: the instance is mutable from the start until {@link #build()}, and no
     * caller writes after that.
     */
    public void copyOnWrite() {
    }

    public LiteMessage build() {
        LiteMessage.ensureValid(instance);
        instance.makeImmutable();
        return instance;
    }
}

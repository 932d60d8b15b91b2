package unnamed;

/** Stand-in for the protobuf-lite runtime's read-only view of a message. */
public interface LiteMessageView {
}

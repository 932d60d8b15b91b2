package unnamed;

/** Stand-in for the protobuf-lite runtime's parser of one message type. */
public interface MessageParser {
    LiteMessage parseFrom(byte[] bytes);
}

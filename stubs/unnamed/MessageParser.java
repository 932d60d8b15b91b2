package unnamed;

/** Stand-in for the protobuf-lite runtime's parser of one message type (only named by the app). */
public interface MessageParser {
}

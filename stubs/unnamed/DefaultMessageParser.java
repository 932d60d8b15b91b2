package unnamed;

/**
 * Stand-in for the protobuf-lite runtime's parser that parses into the default's type. The app
 * only makes one (in {@link PartnerConfig}) and never parses through it.
 */
public final class DefaultMessageParser implements MessageParser {
    public DefaultMessageParser(LiteMessage defaultInstance) {
    }
}

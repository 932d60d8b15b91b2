package unnamed;

/**
 * Holds both setup paths; ClientIdJobTask picks one based on the dynamic property flag.
 */
public final class ClientIdComponent implements ClientIdModule {
    public final ClientIdSetter clientIdSetter;
    public final ClientIdSetter2 config;

    public ClientIdComponent(ClientIdSetter clientIdSetter, ClientIdSetter2 setter2) {
        this.clientIdSetter = clientIdSetter;
        this.config = setter2;
    }
}

/*
 * Pairs the fixed-list ClientIdSetter with the DynamicClientIdSetter, and the client id job picks
 * one of them by the dynamic-properties flag.
 */
package unnamed;

public final class ClientIdComponent implements ClientIdModule {
    public final ClientIdSetter clientIdSetter;
    public final DynamicClientIdSetter dynamicClientIdSetter;

    public ClientIdComponent(ClientIdSetter clientIdSetter, DynamicClientIdSetter dynamicClientIdSetter) {
        this.clientIdSetter = clientIdSetter;
        this.dynamicClientIdSetter = dynamicClientIdSetter;
    }
}

/*
 * Holds one constant provider that always yields the shared absent value.
 */
package unnamed;

public final class ClientIdProviders {
    public static final InstanceProvider clientIdProvider;

    static {
        clientIdProvider = ConstantProviders.of(AbsentValue.INSTANCE);
    }
}

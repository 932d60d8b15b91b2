/*
 * Supplies one of two shared objects chosen by kind. A kind of 0 returns the client-ID config tree
 * and any other value returns the flag set. A null result throws NullPointerException.
 */
package unnamed;

public final class ServiceSupplier implements ServiceSupplierBase {
    private final int kind;

    public ServiceSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create() {
        if (kind != 0) {
            FlagSet flagSet = FlagSetHolder.instance.get().getFlagSet();

            flagSet.getClass();
            return flagSet;
        }
        ConfigTree dynamicProperties = DynamicPropertiesHolder.instance.get().getClientIds();

        dynamicProperties.getClass();
        return dynamicProperties;
    }
}

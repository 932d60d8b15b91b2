/*
 * Holds one shared lazy provider built by LazyModule from ClientIdProviderFactory.
 */
package unnamed;

public final class ClientIdConstants {
    public static final LazyProvider lazyClientId = LazyModule.create(ClientIdProviderFactory.INSTANCE);
}

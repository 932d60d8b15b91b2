package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/**
 * What the client-id setters get from {@link AppComponent#createQuery()}: the executor the metrics
 * upload runs on and the holder of the one {@link ClientIdMetrics} made for it.
 */
public final class ClientIdSettings {
    public final ScheduledExecutorService executor;
    /** Makes the ClientIdMetrics on first use (through ServiceFactory) and keeps it. */
    public final SingletonHolder metricsHolder;

    public ClientIdSettings(ClientIdSource source) {
        this.executor = source;
        this.metricsHolder = new SingletonHolder(new ServiceFactory(this));
    }
}

package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/**
 * What the client-id setters get from {@link AppComponent#createClientIdSettings()}: the executor
 * the metrics upload runs on and the holder of the one {@link ClientIdMetrics} made for it.
 */
public final class ClientIdSettings {
    public final ScheduledExecutorService executor;
    /** Makes the ClientIdMetrics on first use (through ClientIdMetricsFactory) and keeps it. */
    public final SingletonHolder metricsHolder;

    public ClientIdSettings(ClientIdMetricsExecutor executor) {
        this.executor = executor;
        this.metricsHolder = new SingletonHolder(new ClientIdMetricsFactory(this));
    }
}

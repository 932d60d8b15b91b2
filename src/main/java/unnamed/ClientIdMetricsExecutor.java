package unnamed;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The executor the client-id metrics are uploaded on: AppComponent's metricsExecutorProvider gives
 * the one {@link AppComponent#createClientIdSettings()} hands on. One thread, started only when an
 * upload is scheduled.
 */
public final class ClientIdMetricsExecutor extends ScheduledThreadPoolExecutor {
    public ClientIdMetricsExecutor() {
        super(1);
    }
}

package unnamed;

import android.content.Context;

import java.util.concurrent.ScheduledExecutorService;

public final class ServiceFactory implements ContextFactory {
    final ClientIdSettings executorHolder;

    public ServiceFactory(ClientIdSettings clientIdSettings) {
        this.executorHolder = clientIdSettings;
    }

    /**
     * Each call creates a new MetricsLogger and ClientIdMetrics. The executor held in
     * ClientIdSettings must be a ScheduledExecutorService.
     */
    @Override
    public final Object create(Context context) {
        MetricsLogger metricsLogger = new MetricsLogger(context);
        ClientIdSettings executorHolder = this.executorHolder;
        return new ClientIdMetrics((ScheduledExecutorService) executorHolder.executor, metricsLogger);
    }
}

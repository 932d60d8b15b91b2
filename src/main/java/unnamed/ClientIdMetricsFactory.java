package unnamed;

import android.content.Context;

public final class ClientIdMetricsFactory implements ContextFactory {
    final ClientIdSettings settings;

    public ClientIdMetricsFactory(ClientIdSettings clientIdSettings) {
        this.settings = clientIdSettings;
    }

    /**
     * Each call creates a new MetricsLogger and ClientIdMetrics on the executor held in
     * ClientIdSettings.
     */
    @Override
    public final Object create(Context context) {
        MetricsLogger metricsLogger = new MetricsLogger(context);
        return new ClientIdMetrics(settings.executor, metricsLogger);
    }
}

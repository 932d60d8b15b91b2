package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Collects, for one client-id setup run, how each key's value was decided (the setters' flags:
 * 0 = required package missing, 1 = default, 2 = adcp value, 4 = Gservices value) and uploads the
 * batch through the {@link MetricsLogger}.
 */
public final class ClientIdMetrics {
    /** The setup writes all keys in one pass; the upload waits this long so the batch is whole. */
    private static final long UPLOAD_DELAY_SECONDS = 10;

    private final ScheduledExecutorService executor;
    private final MetricsLogger metricsLogger;
    private final Map<String, Integer> sources = new LinkedHashMap<>();

    public ClientIdMetrics(ScheduledExecutorService executor, MetricsLogger metricsLogger) {
        this.executor = executor;
        this.metricsLogger = metricsLogger;
    }

    /** Starts a new batch and schedules its upload. */
    public synchronized void startSetup() {
        sources.clear();
        executor.schedule(this::upload, UPLOAD_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void record(String key, int flags) {
        sources.put(key, flags);
    }

    private synchronized void upload() {
        metricsLogger.log(new LinkedHashMap<>(sources));
    }
}

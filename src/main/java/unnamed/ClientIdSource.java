package unnamed;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * The executor the client-id metrics are uploaded on: AppComponent's settingsProvider gives
 * {@code new ClientIdSource()}, which {@link AppComponent#createQuery()} casts to this type. One
 * thread, started only when an upload is scheduled.
 */
public final class ClientIdSource extends ScheduledThreadPoolExecutor {
    public ClientIdSource() {
        super(1);
    }
}

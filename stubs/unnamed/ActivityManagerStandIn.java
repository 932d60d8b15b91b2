package unnamed;

import android.app.IActivityManager;
import android.content.res.Configuration;

/**
 * Stand-in for the system's activity manager as {@code ActivityManagerNative.getDefault()} gives
 * it, for the configuration calls only: it keeps the configuration it is given and hands out
 * copies of it, as the system service keeps the global configuration. Every other call gets the
 * platform's empty default answer. A run installs it where the host's would be.
 */
public final class ActivityManagerStandIn extends IActivityManager.Default {
    private final Configuration configuration;

    public ActivityManagerStandIn(Configuration configuration) {
        this.configuration = new Configuration(configuration);
    }

    @Override
    public synchronized Configuration getConfiguration() {
        return new Configuration(configuration);
    }

    @Override
    public synchronized boolean updateConfiguration(Configuration values) {
        configuration.setTo(values);
        return true;
    }
}

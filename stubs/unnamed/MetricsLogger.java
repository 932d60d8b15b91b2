package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Clearcut metrics upload of the client-id setup (another app's logging service):
 * instead of sending the batch, it writes it to the log.
 */
public final class MetricsLogger {
    private final String packageName;

    public MetricsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    /** Uploads one batch: client-id key to the flags of how its value was decided. */
    public void log(Map<String, Integer> sources) {
        Log.i("ClientIdMetrics", packageName + " client id sources: " + sources);
    }
}

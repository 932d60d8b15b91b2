/*
 * Broadcast receiver that exposes a volatile started flag and a final lock object that other code
 * can read and synchronize on.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConfigBroadcastReceiver extends BroadcastReceiver {
    public volatile boolean started = false;
    public final Object lock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        throw null;
    }
}

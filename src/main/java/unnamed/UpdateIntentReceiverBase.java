/*
 * Broadcast receiver base whose instances get a public volatile injected flag, cleared on
 * construction, and their own public final lock object.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateIntentReceiverBase extends BroadcastReceiver {
    public volatile boolean injected;
    public final Object receiverLock;

    public UpdateIntentReceiverBase() {
        this.injected = false;
        this.receiverLock = new Object();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        throw null;
    }
}

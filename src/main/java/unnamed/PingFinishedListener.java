/*
 * Implements the ping listener by writing one info-level log entry with the RlzPingService source
 * and a fixed log site each time pingFinished is called; it keeps no state.
 */
package unnamed;

import com.google.android.partnersetup.RlzPing;
import com.google.android.partnersetup.RlzPingBroadcastReceiver;

/* Logs when a manually started RLZ upload has finished. */
public final class PingFinishedListener implements RlzPing.RlzPingListener {
    @Override
    public final void pingFinished() {
        RlzPingBroadcastReceiver.logger.info()
            .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
            .withLogSite("com/google/android/partnersetup/RlzPingBroadcastReceiver$onReceive$2", "pingFinished", 156, "RlzPingBroadcastReceiver.kt")
            .log("Manual Rlz Upload Finished");
    }
}

package com.google.android.partnersetup;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.ClientIdLogger;
import unnamed.ClientIdSettings;
import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.PingListener;
import unnamed.RlzPinger;
import unnamed.RlzPreferences;

/** Initiates a ping through a scheduled job. */
public final class RlzPingJobService extends JobService implements PingListener {
    public static final ClientIdLogger logger = ClientIdLogger.forClass("com/google/android/partnersetup/RlzPingJobService");

    private RlzPinger pingTask;

    private JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        logger.atInfo().withTag(GooglePartnerSetupLogging.SOURCE, "RlzPingService").atCallSite("com/google/android/partnersetup/RlzPingJobService", "onStartJob", 39, "RlzPingJobService.kt").log("Starting ping job");
        // Kept so onPingFinished can end this job.
        this.jobParameters = jobParameters;
        RlzPinger pinger = this.pingTask;
        if (pinger == null) {
            CollectionUtils.checkInitialized("ping");
            pinger = null;
        }
        pinger.startPing(this);
        // Returning true keeps the job running after this method returns. It ends only when
        // onPingFinished calls jobFinished.
        return true;

    }

    @Override
    public void onPingFinished() {
        // Passing false means the system does not reschedule the finished job.
        jobFinished(this.jobParameters, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any onStartJob call, with this service as both context and listener.
        pingTask = new RlzPinger(this, this);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // A stopped job cancels the ping through a fresh ClientIdSettings and returns false, so
        // the system does not retry it.
        ClientIdSettings clientIdSettings = new ClientIdSettings(this, (RlzPreferences)RlzPreferences.instance.get(this));
        clientIdSettings.cancelPing();
        return false;
    }
}

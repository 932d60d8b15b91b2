package com.google.android.partnersetup;

import android.app.job.JobParameters;
import android.app.job.JobService;

import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.Logger;
import unnamed.RlzPinger;
import unnamed.RlzPreferences;

/** Initiates a ping through a scheduled job. */
public final class RlzPingJobService extends JobService implements RlzPing.RlzPingListener {
    public static final Logger logger = Logger.forName("com/google/android/partnersetup/RlzPingJobService");

    private RlzPinger pingTask;

    private JobParameters jobParameters;

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        logger.info().withSource(GooglePartnerSetupLogging.source, "RlzPingService").withLogSite("com/google/android/partnersetup/RlzPingJobService", "onStartJob", 39, "RlzPingJobService.kt").log("Starting ping job");
        // Kept so pingFinished can end this job.
        this.jobParameters = jobParameters;
        RlzPinger pinger = this.pingTask;
        if (pinger == null) {
            CollectionUtils.throwUninitialized("ping");
            pinger = null;
        }
        pinger.startPing(this);
        // Returning true keeps the job running after this method returns. It ends only when
        // pingFinished calls jobFinished.
        return true;

    }

    @Override
    public void pingFinished() {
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
        // A stopped job keeps the periodic ping scheduled through a fresh scheduler and returns
        // false, so the system does not retry it. It is stopped each time startPing schedules job
        // 4097 again over the running one, so cancelling or pinging now here would drop the
        // schedule or loop.
        RlzPing.PingScheduler scheduler = new RlzPing.PingScheduler(this, (RlzPreferences)RlzPreferences.instance.get(this));
        scheduler.schedulePeriodicPing();
        return false;
    }
}

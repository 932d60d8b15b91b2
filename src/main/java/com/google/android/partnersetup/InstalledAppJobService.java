/*
 * Runs a ChangedAppsTask as a scheduled job on the injected blocking executor. onCreate prepares
 * the preferences, an RlzPing.PingScheduler and the package manager beforehand. When the system
 * stops the job, it reschedules the periodic package check and asks for the job itself to be
 * retried.
 */
package com.google.android.partnersetup;

import android.app.job.JobParameters;
import android.content.pm.PackageManager;

import java.util.concurrent.TimeUnit;

import unnamed.ChangedAppsTask;
import unnamed.GooglePartnerSetupLogging;
import unnamed.InstalledAppJobServiceBase;
import unnamed.Logger;
import unnamed.ParcelCodec;
import unnamed.RlzPreferences;
import unnamed.BlockingExecutor;
import unnamed.ServiceLifecycleHelper;

public final class InstalledAppJobService extends InstalledAppJobServiceBase {

  public static final Logger logger = Logger
      .forName("com/google/android/partnersetup/InstalledAppJobService");

  /**
   * Three hours is 10,800,000 ms; the constant below it, one hour, is 3,600,000 ms.
   */
  public static final long threeHoursMillis = TimeUnit.HOURS.toMillis(3);
  public static final long oneHourMillis = TimeUnit.HOURS.toMillis(1);

  public BlockingExecutor blockingExecutor;

  public ServiceLifecycleHelper configHolder;

  public RlzPreferences prefs;

  public RlzPing.PingScheduler pingScheduler;

  public PackageManager packageManager;

  @Override
  public void onCreate() {
    // prefs must be set before pingScheduler, which is built from it. All three fields are
    // ready before onStartJob, because onCreate runs first.
    super.onCreate();
    prefs = (RlzPreferences) RlzPreferences.instance.get(this);
    pingScheduler = new RlzPing.PingScheduler(this, prefs);
    packageManager = getPackageManager();
  }

  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/InstalledAppJobService", "onStartJob", 75,
            "InstalledAppJobService.kt")
        .log("InstalledAppJobService.onStartJob");
    ChangedAppsTask task = new ChangedAppsTask(this, jobParameters);
    this.blockingExecutor.submit(
        task);
    // True keeps the job running while the task works on the executor.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/InstalledAppJobService", "onStopJob", 103,
            "InstalledAppJobService.kt")
        .log("InstalledAppJobService.onStopJob");
    // A stopped run is followed by a fresh periodic schedule, and returning true also lets the
    // system retry this job.
    ParcelCodec.schedulePeriodicPackageCheck(
        /* context= */ this);
    return true;
  }

}

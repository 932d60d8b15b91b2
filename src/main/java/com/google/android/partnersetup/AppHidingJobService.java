/*
 * Runs app hiding as a scheduled job. onStartJob wraps the job parameters in an AppVisibilityTask
 * and hands it to the injected blocking executor, so the work runs off the main thread.
 */
package com.google.android.partnersetup;

import android.app.job.JobParameters;

import unnamed.AppVisibilityTask;
import unnamed.GooglePartnerSetupLogging;
import unnamed.InjectedJobService;
import unnamed.Logger;
import unnamed.BlockingExecutor;
import unnamed.ServiceLifecycleHelper;

/**
 * Service, executed as a job, to perform app hiding.
 */
public final class AppHidingJobService extends InjectedJobService {
  public static final Logger logger = Logger
      .forName("com/google/android/partnersetup/AppHidingJobService");

  public ServiceLifecycleHelper configHolder;

  public BlockingExecutor blockingExecutor;

  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/AppHidingJobService", "onStartJob", 31,
            "AppHidingJobService.kt")
        .log("AppHidingJobService.onStartJob");
    AppVisibilityTask task = new AppVisibilityTask(this, jobParameters);
    this.blockingExecutor.submit(
        task);
    // True tells the system the job is still running after this method returns, because the task
    // finishes on the executor.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/AppHidingJobService", "onStopJob", 49,
            "AppHidingJobService.kt")
        .log("AppHidingJobService.onStopJob");
    // True asks the system to reschedule the job when it is stopped before it finishes.
    return true;
  }
}

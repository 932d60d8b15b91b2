/*
 * Populates client IDs as a scheduled job. onStartJob builds a ClientIdJobTask from this service
 * and the job parameters and submits it to the injected blocking executor.
 */
package com.google.android.partnersetup;

import android.app.job.JobParameters;

import unnamed.ClientIdJobServiceBase;
import unnamed.ClientIdJobTask;
import unnamed.ClientIdModule;
import unnamed.GooglePartnerSetupLogging;
import unnamed.Logger;
import unnamed.BlockingExecutor;

/**
 * Service, executed as a job, to populate clientIds.
 */
public final class ClientIdJobService extends ClientIdJobServiceBase {
  public static final Logger logger = Logger
      .forName("com/google/android/partnersetup/ClientIdJobService");

  public BlockingExecutor blockingExecutor;

  public ClientIdModule clientIdStore;

  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/ClientIdJobService", "onStartJob", 30,
            "ClientIdJobService.kt")
        .log("ClientIdJobService.onStartJob");
    ClientIdJobTask task = new ClientIdJobTask(this, jobParameters);
    this.blockingExecutor.submit(
        task);
    // True keeps the job active after this method returns, because the work completes on the
    // executor thread.
    return true;
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/ClientIdJobService", "onStopJob", 49,
            "ClientIdJobService.kt")
        .log("ClientIdJobService.onStopJob");
    // True asks the system to reschedule the job if it is stopped early.
    return true;
  }
}

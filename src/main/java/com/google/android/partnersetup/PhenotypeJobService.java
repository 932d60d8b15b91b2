/*
 * Handles two scheduled jobs, told apart by job ID. Job 1 registers this app with the flag client:
 * it reads its own version code and packs the ro.oem.key2 system property into a PartnerConfig
 * message. A PhenotypeRegisterCallback receives the result when the registration task completes.
 * Job 2 submits a PhenotypeCommitTask to the blocking executor. Any other ID is logged and
 * refused, and no stopped job asks to be rescheduled.
 */
package com.google.android.partnersetup;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import unnamed.ClientId;
import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.Logger;
import unnamed.MessageBuilder;
import unnamed.PackageVersions;
import unnamed.PartnerConfig;
import unnamed.PhenotypeClient;
import unnamed.PhenotypeCommitTask;
import unnamed.PhenotypeJobServiceBase;
import unnamed.PhenotypeRegisterCallback;
import unnamed.PhenotypeTask;
import unnamed.BlockingExecutor;
import unnamed.ServiceLifecycleHelper;

public final class PhenotypeJobService extends PhenotypeJobServiceBase {
  public static final Logger logger = Logger
      .forName("com/google/android/partnersetup/PhenotypeJobService");

  public BlockingExecutor blockingExecutor;

  /**
   * Holds an injected ServiceLifecycleHelper; checkMendelPackageName only verifies that it was set
   * before registration.
   */
  public ServiceLifecycleHelper mendelPackageName;

  @Override
  public boolean onStartJob(JobParameters jobParameters) {
    Context ctx = getApplicationContext();

    switch (jobParameters.getJobId()) {
      case 1:
        logger.info()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "onStartJob", 60,
                "PhenotypeJobService.kt")
            .log("PhenotypeJobService.onStartJob jobId: 1");
        // Register with Mendel.
        int appVersion;
        try {
          PackageInfo packageInfo =
              ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
          appVersion = (int) PackageVersions.getVersionCode(packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
          logger.severe()
              .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
              .withCause(e)
              .withLogSite("com/google/android/partnersetup/PhenotypeJobService$Companion",
                  "getAppVersion", 162, "PhenotypeJobService.kt")
              .log("Could not find own package");
          // If the app's own package can't be found, the error is logged and registration goes
          // ahead with version -1 instead of aborting the job.
          appVersion = -1;
        }
        MessageBuilder builder = PartnerConfig.DEFAULT_INSTANCE.newBuilder();
        String oemKey = SystemProperties.get("ro.oem.key2", "");
        // Writes go straight into builder.instance, so a non-mutable instance is copied first. The
        // bitField update and oemKey assignment then land on that copy before build.
        if (!builder.instance.isMutable()) {
          builder.copyOnWrite();
        }
        PartnerConfig pending = (PartnerConfig) builder.instance;
        pending.bitField |= 1;
        pending.oemKey = oemKey;
        PartnerConfig config = (PartnerConfig) builder.build();

        PhenotypeClient client = new PhenotypeClient(ctx);
        // Calls throwUninitialized if mendelPackageName was never injected, so the failure happens
        // before any registration is attempted.
        checkMendelPackageName();
        String packageName = ServiceLifecycleHelper.resolveMendelPackageName(ctx);
        PhenotypeTask task =
            client.register(packageName, appVersion, ClientId.NO_STRINGS, config.toByteArray());
        task.addOnCompleteListener(
            new PhenotypeRegisterCallback(task, ctx, this, jobParameters));
        // True, because registration finishes asynchronously through the task's completion
        // listener and the job must stay running until then.
        return true;
      case 2:
        logger.info()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "onStartJob", 66,
                "PhenotypeJobService.kt")
            .log("PhenotypeJobService.onStartJob jobId: 2");
        this.blockingExecutor.submit(
            new PhenotypeCommitTask(ctx, this, jobParameters, 0));
        // True keeps the job alive while the commit task runs on the executor.
        return true;
      default:
        logger.warning()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "onStartJob", 70,
                "PhenotypeJobService.kt")
            .logFormat("PhenotypeJobService::onStartJob invalid jobId: %d",
                jobParameters.getJobId());
        // False tells the system there is no work for an unknown ID, so the job ends at once.
        return false;
    }
  }

  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    // Every branch returns false, so an interrupted job of either ID is not rescheduled.
    switch (jobParameters.getJobId()) {
      case 1:
        logger.info()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "onStopJob", 81,
                "PhenotypeJobService.kt")
            .log("PhenotypeJobService.onStopJob jobId: 1");
        return false;
      case 2:
        logger.info()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "onStopJob", 86,
                "PhenotypeJobService.kt")
            .log("PhenotypeJobService.onStopJob jobId: 2");
        return false;
      default:
        logger.warning()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/PhenotypeJobService", "onStopJob", 89,
                "PhenotypeJobService.kt")
            .logFormat("PhenotypeJobService::onStopJob invalid jobId: %d",
                jobParameters.getJobId());
        return false;
    }
  }

  /**
   * Fails fast when the injected helper is missing; otherwise it returns normally and has no other
   * effect.
   */
  public final void checkMendelPackageName() {
    if (mendelPackageName == null) {
      CollectionUtils.throwUninitialized("mendelPackageName");
    }
  }
}

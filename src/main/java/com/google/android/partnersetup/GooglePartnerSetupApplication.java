/*
 * Starts the application and runs the process-wide initializers only in the main app process. It
 * first classifies the current process and caches the answer in ProcessUtils. Isolated and helper
 * processes return right after the base onCreate. In the main process it obtains the
 * ProcessInitializerRunner from the generated component once and runs each registered initializer
 * in InitializerKey order. It then schedules job ID 1 of the phenotype job service.
 */
package com.google.android.partnersetup;

import java.util.Objects;

import unnamed.AppComponent;
import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.IllegalThreadException;
import unnamed.Initializer;
import unnamed.InitializerKey;
import unnamed.InjectedApplication;
import unnamed.ParcelCodec;
import unnamed.ProcessInitializerRunner;
import unnamed.ProcessUtils;
import unnamed.ThreadUtils;

public final class GooglePartnerSetupApplication extends InjectedApplication {

  public ProcessInitializerRunner processInitializerRunner;

  @Override
  public void onCreate() {
    // Isolated and helper processes skip the custom injection below.
    if (ProcessUtils.isSecondaryProcess == null) {
      // The classification is computed only while the cached value is null, and later calls reuse
      // it.
      boolean secondaryProcess;
      if (!android.os.Process.isIsolated()) {
        String suffix = ProcessUtils.processSuffix;
        if (suffix == null) {
          String processName = ProcessUtils.getProcessName(this);
          if (processName == null) {
            // If the process name can't be read, no suffix is cached and the process is treated as
            // primary.
            suffix = null;
          } else {
            // The suffix runs from the first colon onward, so a process named app:train gives
            // :train and is secondary. A name without a colon caches an empty suffix and counts as
            // the main process.
            int colon = processName.indexOf(':');
            if (colon == -1) {
              ProcessUtils.processSuffix = "";
            } else {
              ProcessUtils.processSuffix = processName.substring(colon);
            }
            suffix = ProcessUtils.processSuffix;
          }
        }
        if (suffix != null) {
          switch (suffix) {
            case ":primes_lifeboat":
            case ":learning_bg":
            case ":train":
            case ":leakcanary":
              secondaryProcess = true;
              break;
            default:
              secondaryProcess = suffix.startsWith(":privileged_process");
              break;
          }
        } else {
          secondaryProcess = false;
        }
      } else {
        secondaryProcess = true;
      }
      ProcessUtils.isSecondaryProcess = secondaryProcess;
    }
    if (ProcessUtils.isSecondaryProcess) {
      super.onCreate();
      return;
    }
    super.onCreate();
    CollectionUtils.checkArgument(
        true,
        "'%s' is not a custom inject application."
            + " Check that you have annotated the application with both @HiltAndroidApp and"
            + " @CustomInject.",
        getClass());
    if (!injected) {
      injected = true;
      this.processInitializerRunner = (ProcessInitializerRunner)
          ((AppComponent) generatedComponent()).processInitializerRunnerProvider.get();
    }
    ProcessInitializerRunner runner = processInitializerRunner;
    if (runner.requireMainThread && !ThreadUtils.isMainThread()) {
      throw new IllegalThreadException("Must be called on the main thread");
    }
    Objects.requireNonNull(runner.initializers);
    for (InitializerKey key : InitializerKey.values()) {
      Initializer initializer = (Initializer) runner.initializers.get(key);
      if (initializer != null) {
        initializer.initialize();
      }
    }
    // Clearing the map makes the initializers one-shot: a second run would throw at
    // requireNonNull.
    runner.initializers = null;

    PhenotypeJobService.logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/PhenotypeUtils", "register", 37,
            "PhenotypeUtils.kt")
        .log("PhenotypeUtils.register");
    // Job ID 1 is the case that PhenotypeJobService.onStartJob handles as registration.
    ParcelCodec.schedulePhenotypeJob(/* context= */ this, 1);
  }
}

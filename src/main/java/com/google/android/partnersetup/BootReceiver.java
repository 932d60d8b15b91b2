/*
 * Reacts to boot completion and to replacement of this app's package by scheduling the app's
 * background work. After a one-time injection step it logs the action and reads the last sticky
 * SIM state broadcast to decide whether PhoneStateReceiver should be enabled. It then schedules
 * the app hiding, client ID and periodic package check jobs and starts the fallback MCC service.
 * The package sequence counter is reset only on a real boot.
 */
package com.google.android.partnersetup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import unnamed.BootReceiverBase;
import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.Logger;
import unnamed.ParcelCodec;
import unnamed.RlzPreferences;
import unnamed.VisibilityCallback;

/** Receiver for action.BOOT_COMPLETED. */
public final class BootReceiver extends BootReceiverBase {

  private static final Logger logger = Logger.forName(
      "com/google/android/partnersetup/BootReceiver");

  @Override
  public void onReceive(Context context, Intent intent) {

    // Double-checked lock: the entry point callback runs once per receiver instance. The second
    // check inside the lock stops a racing thread from running it again.
    if (!this.injected) {
      synchronized (this.receiverLock) {
        if (!this.injected) {
          ((VisibilityCallback) CollectionUtils.getEntryPoint(context)).onDone();
          this.injected = true;
        }
      }
    }
    String action = intent.getAction();
    // A null action is mapped to an empty string because switching on a null String throws
    // NullPointerException, so such intents fall to the warning branch.
    switch (action == null ? "" : action) {
      case Intent.ACTION_BOOT_COMPLETED:
        logger.info()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/BootReceiver", "onReceive", 45,
                "BootReceiver.kt")
            .log("BootReceiver.onReceive ACTION_BOOT_COMPLETED");
        break;
      case Intent.ACTION_MY_PACKAGE_REPLACED:
        logger.info()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/BootReceiver", "onReceive", 48,
                "BootReceiver.kt")
            .log("BootReceiver.onReceive ACTION_MY_PACKAGE_REPLACED");
        break;
      default:
        logger.warning()
            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
            .withLogSite("com/google/android/partnersetup/BootReceiver", "onReceive", 51,
                "BootReceiver.kt")
            .logFormat("BootReceiver.onReceive other ACTION: %s", intent.getAction());
    }

    // With a null receiver nothing is registered. The call only returns the current sticky SIM
    // state intent, or null if none has been sent yet.
    Intent simStateIntent = context.registerReceiver(
        /* receiver= */ null, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
    PackageManager pmanager = context.getPackageManager();
    // Without telephony PhoneStateReceiver is disabled. With telephony it is enabled when no SIM
    // state intent exists or when the intent's "ss" extra is not LOADED, for example when the
    // extra is null. A LOADED SIM leaves the component's setting untouched.
    if (!pmanager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
      pmanager.setComponentEnabledSetting(
          new ComponentName(context, PhoneStateReceiver.class.getName()),
          PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
          PackageManager.DONT_KILL_APP);
    } else if (simStateIntent == null) {
      logger.info()
          .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
          .withLogSite("com/google/android/partnersetup/BootReceiver", "onReceive", 87,
              "BootReceiver.kt")
          .log("BootReceiver: Registering for SIM_STATE_CHANGE Intent");
      pmanager.setComponentEnabledSetting(
          new ComponentName(context, PhoneStateReceiver.class.getName()),
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
          PackageManager.DONT_KILL_APP);
    } else if (!CollectionUtils.equal(
        "LOADED",
        simStateIntent.getStringExtra("ss"))) {
      logger.info()
          .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
          .withLogSite("com/google/android/partnersetup/BootReceiver", "onReceive", 87,
              "BootReceiver.kt")
          .log("BootReceiver: Registering for SIM_STATE_CHANGE Intent");
      pmanager.setComponentEnabledSetting(
          new ComponentName(context, PhoneStateReceiver.class.getName()),
          PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
          PackageManager.DONT_KILL_APP);
    }

    ParcelCodec.scheduleAppHidingJob(context);
    ParcelCodec.scheduleClientIdJob(context);
    MccFallbackService.startSetFallbackMccService(context);

    // Only a boot resets the package sequence to 0; a package replacement keeps the stored value.
    if (CollectionUtils.equal(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)) {
      ((RlzPreferences) RlzPreferences.instance.get(context)).setPackageSequence(0);
    }
    ParcelCodec.schedulePeriodicPackageCheck(context);
  }
}

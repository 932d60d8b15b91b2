/*
 * Handles SIM state and other telephony broadcasts. Once the SIM is loaded it forces the client ID
 * job, then disables its own manifest component so it stops receiving broadcasts. BootReceiver
 * re-enables the component at boot while the SIM is not yet loaded.
 */
package com.google.android.partnersetup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.Logger;
import unnamed.ParcelCodec;
import unnamed.PhoneStateReceiverBase;
import unnamed.Task;

/** Listens for telephony events, mostly for when the SIM is loaded. */
public final class PhoneStateReceiver extends PhoneStateReceiverBase {

  private static final Logger logger = Logger
      .forName("com/google/android/partnersetup/PhoneStateReceiver");

  @Override
  public void onReceive(Context ctx, Intent intent) {

    // The execute entry point runs once per receiver instance. The inner check inside the lock
    // stops a concurrent first call from repeating it.
    if (!this.injected) {
      synchronized (this.receiverLock) {
        if (!this.injected) {
          ((Task) CollectionUtils.getEntryPoint(ctx)).execute();
          this.injected = true;
        }
      }
    }
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/PhoneStateReceiver", "onReceive", 36,
            "PhoneStateReceiver.kt")
        .log("PhoneStateReceiver.onReceive");
    // Only SIM_STATE_CHANGED intents are filtered on the "ss" extra. If that extra is missing or
    // not LOADED, the method returns early and the receiver stays enabled. Any other action goes
    // straight on to scheduling.
    if (CollectionUtils.equal("android.intent.action.SIM_STATE_CHANGED", intent.getAction())) {
      if (!CollectionUtils.equal(
          intent.getStringExtra("ss"),
          "LOADED")) {
        return;
      }
    }
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/PhoneStateReceiver", "onReceive", 51,
            "PhoneStateReceiver.kt")
        .log("PhoneStateReceiver: SIM loaded - forcing setting of clientids");
    ParcelCodec.scheduleClientIdJob(ctx);
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/PhoneStateReceiver", "onReceive", 57,
            "PhoneStateReceiver.kt")
        .log("PhoneStateReceiver: Unregistering from SIM_STATE_CHANGE Intent");

    PackageManager packageManager = ctx.getPackageManager();
    ComponentName phoneStateManifestReceiver =
        new ComponentName(ctx, PhoneStateReceiver.class.getName());
    // DONT_KILL_APP disables the component without killing the running process.
    packageManager.setComponentEnabledSetting(
        phoneStateManifestReceiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);
  }
}

/*
 * Responds to a settings change broadcast by rescheduling the app hiding and client ID jobs,
 * starting the MCC override service, and forwarding a configured launcher workspace name. After
 * the one-time injection step it reads the workspace setting. Only if the name is non-empty does
 * it broadcast a preload workspace request to the launcher.
 */
package com.google.android.partnersetup;

import android.content.Context;
import android.content.Intent;

import com.google.android.gsf.Gservices;

import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.GservicesChangedReceiverBase;
import unnamed.Logger;
import unnamed.ParcelCodec;
import unnamed.Reloadable;

/** Intent receiver for GservicesChangedEvent */
public final class GservicesChangedReceiver extends GservicesChangedReceiverBase {
  public static final Logger logger = Logger
      .forName("com/google/android/partnersetup/GservicesChangedReceiver");

  @Override
  public void onReceive(Context context, Intent intent) {

    // The reload entry point runs only for the first broadcast this instance handles, and the
    // inner check guards against concurrent first calls.
    if (!this.injected) {
      synchronized (this.receiverLock) {
        if (!this.injected) {
          ((Reloadable) CollectionUtils.getEntryPoint(context)).reload();
          this.injected = true;
        }
      }
    }
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/GservicesChangedReceiver", "onReceive", 34,
            "GservicesChangedReceiver.kt")
        .log("GservicesChangedReceiver.onReceive");
    ParcelCodec.scheduleAppHidingJob(context);
    ParcelCodec.scheduleClientIdJob(context);
    MccOverrideService.startMccOverrideService(context);

    // Tells the launcher which preload workspace to use, if one is configured.
    String workspaceName = Gservices.getString(
        context.getContentResolver(), "google_partner:launcher_workspace_name", "");
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/LauncherConfig",
            "sendPreloadWorkspaceBroadcast", 31, "LauncherConfig.kt")
        .logFormat("workspace: %s", workspaceName);
    // When the setting is unset, the supplied default is used and nothing is sent. Only a name of
    // length 1 or more triggers the broadcast.
    if (workspaceName.length() > 0) {
      Intent preloadIntent = new Intent("com.android.launcher.action.PRELOAD_WORKSPACE");
      preloadIntent.putExtra("com.android.launcher.action.EXTRA_WORKSPACE_NAME", workspaceName);
      context.sendBroadcast(preloadIntent);
    }
  }
}

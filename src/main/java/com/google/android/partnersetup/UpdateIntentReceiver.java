/*
 * Handles a broadcast by running the app entry point's refresh once per receiver instance, then
 * logging the call and scheduling the client id job through ParcelCodec on every delivery.
 */
package com.google.android.partnersetup;

import android.content.Context;
import android.content.Intent;

import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.Logger;
import unnamed.ParcelCodec;
import unnamed.RlzRefreshable;
import unnamed.UpdateIntentReceiverBase;

public final class UpdateIntentReceiver extends UpdateIntentReceiverBase {
  private static final Logger logger = Logger.forName("com/google/android/partnersetup/UpdateIntentReceiver");

  @Override
  public final void onReceive(Context context, Intent intent) {
    context.getClass();
    intent.getClass();
    // Runs once per receiver instance, guarded by the base class lock
    if (!this.injected) {
      synchronized (receiverLock) {
        // The second check inside the lock stops two concurrent deliveries from both running
        // refresh.
        if (!this.injected) {
          ((RlzRefreshable) CollectionUtils.getEntryPoint(context)).refresh();
          this.injected = true;
        }
      }
    }
    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/UpdateIntentReceiver", "onReceive", 35,
            "UpdateIntentReceiver.kt")
        .log("UpdateIntentReceiver.onReceive");
    // Runs on every delivery, after the one-time refresh.
    ParcelCodec.scheduleClientIdJob(context);
  }
}

/*
 * When a broadcast signals a configuration change, it runs the one-time injection step, logs the
 * event and schedules a job that commits the flag snapshot. It does not read the intent's
 * contents.
 */
package com.google.android.partnersetup;

import android.content.Context;
import android.content.Intent;

import unnamed.CollectionUtils;
import unnamed.GooglePartnerSetupLogging;
import unnamed.Listener;
import unnamed.Logger;
import unnamed.ParcelCodec;
import unnamed.PhenotypeBroadcastReceiverBase;

/**
 * Listens for a broadcast from Phenotype indicating a configuration change has occurred.
 */
public final class PhenotypeBroadcastReceiver extends PhenotypeBroadcastReceiverBase {
  private static final Logger logger = Logger
      .forName("com/google/android/partnersetup/PhenotypeBroadcastReceiver");

  @Override
  public void onReceive(Context context, Intent intent) {

    // The onEvent entry point runs only for the first broadcast this instance handles. The
    // synchronized second check keeps concurrent calls from repeating it.
    if (!this.injected) {
      synchronized (this.receiverLock) {
        if (!this.injected) {
          ((Listener) CollectionUtils.getEntryPoint(context)).onEvent();
          this.injected = true;
        }
      }
    }

    logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/PhenotypeBroadcastReceiver", "onReceive", 35,
            "PhenotypeBroadcastReceiver.kt")
        .log("PhenotypeBroadcastReceiver.onReceive");
    ParcelCodec.scheduleCommitFlagSnapshot(context);
  }
}

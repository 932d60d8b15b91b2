package com.google.android.partnersetup;

import android.content.Context;
import android.content.Intent;

import unnamed.CollectionUtils;
import unnamed.GooglePartnerLogger;
import unnamed.GooglePartnerSetupLogging;
import unnamed.InjectableReceiver3;
import unnamed.Listener;
import unnamed.Logger;
import unnamed.ParcelCodec;

/**
 * Listens for a broadcast from Phenotype indicating a configuration change has occurred.
 */
public final class PhenotypeBroadcastReceiver extends InjectableReceiver3 {
  private static final Logger logger = Logger
      .forName("com/google/android/partnersetup/PhenotypeBroadcastReceiver");

  @Override
  public void onReceive(Context context, Intent intent) {

    // Checked flag under the lock: the entry point's onEvent runs at most once per receiver
    // instance.
    if (!this.registered) {
      synchronized (this.receiverLock) {
        if (!this.registered) {
          ((Listener) CollectionUtils.getEntryPoint(context)).onEvent();
          this.registered = true;
        }
      }
    }

    ((GooglePartnerLogger) logger.info()
        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
        .withLogSite("com/google/android/partnersetup/PhenotypeBroadcastReceiver", "onReceive", 35,
            "PhenotypeBroadcastReceiver.kt"))
        .log("PhenotypeBroadcastReceiver.onReceive");
    // The commit runs in a scheduled job rather than inside onReceive.
    ParcelCodec.scheduleCommitFlagSnapshot(context);
  }
}

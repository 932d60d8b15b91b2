package com.google.android.partnersetup;

import android.content.Context;
import android.content.Intent;

import unnamed.ClientIdJobScheduler;
import unnamed.CollectionUtils;
import unnamed.GooglePartnerLogger;
import unnamed.GooglePartnerLoggerFactory;
import unnamed.GooglePartnerSetupLogging;
import unnamed.InjectableReceiver6;
import unnamed.RlzRefreshable;

/**
 * On each broadcast, refreshes the component once per instance, then logs and schedules the
 * client-id job.
 */
public final class UpdateIntentReceiver extends InjectableReceiver6 {
  private static final GooglePartnerLoggerFactory logger = GooglePartnerLoggerFactory.forClass("com/google/android/partnersetup/UpdateIntentReceiver");

  @Override
  public final void onReceive(Context context, Intent intent) {
    context.getClass();
    intent.getClass();
    // Runs once per receiver instance, guarded by the base class lock
    if (!this.injected) {
      synchronized (injectionLock) {
        if (!this.injected) {
          ((RlzRefreshable) CollectionUtils.getComponent(context)).refresh();
          this.injected = true;
        }
      }
    }
    GooglePartnerLogger logger = (GooglePartnerLogger) UpdateIntentReceiver.logger.atLevel().withTag(GooglePartnerSetupLogging.LOG_SOURCE, "GooglePartnerSetup").withLocation("com/google/android/partnersetup/UpdateIntentReceiver", "onReceive", 35, "UpdateIntentReceiver.kt");
    GooglePartnerLogger tagged = logger;
    tagged.log("UpdateIntentReceiver.onReceive");
    GooglePartnerLoggerFactory clientIdLogger = ClientIdJobService.logger;
    // Scheduled on every broadcast, not only the first.
    ClientIdJobScheduler.scheduleClientIdJob(context);
  }
}

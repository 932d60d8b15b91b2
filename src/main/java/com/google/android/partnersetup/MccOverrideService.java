/*
 * Runs the MCC override on the IntentService worker thread. startMccOverrideService queues an
 * intent, and onHandleIntent builds an MccOverride on this service's context and calls
 * overrideMcc. That applies the Gservices value when one is set, then broadcasts the workspace
 * preload.
 */
package com.google.android.partnersetup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * A service that applies the MCC override.
 *
 */
public class MccOverrideService extends IntentService {
  private final IBinder mBinder = new MyBinder();

  /**
   * Start the MccOverrideService.
   *
   * @param context the context
   */
  public static void startMccOverrideService(Context context) {
    context.startService(new Intent(context, MccOverrideService.class));
  }

  public MccOverrideService() {
    super("GooglePartnerSetup");
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Bound clients get an empty Binder subclass with no methods, so the override runs only
    // through started intents.
    return mBinder;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) Log.d("GooglePartnerSetup", "Handling intent " + intent);
    MccOverride mccOverride = new MccOverride(this);
    mccOverride.overrideMcc();
  }

  public final class MyBinder extends Binder {}
}

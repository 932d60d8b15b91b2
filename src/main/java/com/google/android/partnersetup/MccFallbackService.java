/*
 * Creates an MccFallback with this service as context and calls setFallbackMcc on the
 * IntentService worker thread, handling queued intents one at a time. startSetFallbackMccService
 * starts the service without extras, and onBind returns an empty Binder subclass.
 */
package com.google.android.partnersetup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class MccFallbackService extends IntentService {
  private static final String TAG = "GooglePartnerSetup";

  private final IBinder mBinder = new MyBinder();

  public final class MyBinder extends Binder {
  }

  public MccFallbackService() {
    super(TAG);
  }

  public static void startSetFallbackMccService(Context context) {
    context.startService(new Intent(context, MccFallbackService.class));
  }

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  @Override
  protected void onHandleIntent(Intent intent) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "Handling intent " + intent);
      }
    MccFallback mccFallback = new MccFallback(this);
    mccFallback.setFallbackMcc();
  }

}

/*
 * Runs AppHider.setAppVisibilities on the IntentService worker thread for each intent.
 * startSetVisibilityService starts the service only when the system property
 * "ro.com.google.apphider" is true; the property defaults to true when unset. onBind returns an
 * empty Binder subclass.
 */
package com.google.android.partnersetup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemProperties;
import android.util.Log;

public class AppHiderService extends IntentService {
  private static final String TAG = "GooglePartnerSetup";

  private final IBinder mBinder = new MyBinder();

  public final class MyBinder extends Binder {
  }

  public AppHiderService() {
    super(TAG);
  }

  public static void startSetVisibilityService(Context context) {
    if (SystemProperties.getBoolean("ro.com.google.apphider", true)) {
      context.startService(new Intent(context, AppHiderService.class));
    }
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
    AppHider appHider = new AppHider(this);
    appHider.setAppVisibilities();
  }

}

/*
 * Calls ClientId.setClientId on the IntentService worker thread to write every partner client id.
 * Only when debug logging for the tag is on does it then log the stored values through
 * printClientIdData. startSetClientIdService needs no extras, and onBind returns an empty Binder
 * subclass.
 */
package com.google.android.partnersetup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class ClientIdService extends IntentService {
  private static final String TAG = "GooglePartnerSetup";

  private final IBinder mBinder = new MyBinder();

  public final class MyBinder extends Binder {
  }

  public ClientIdService() {
    super(TAG);
  }

  public static void startSetClientIdService(Context context) {
    context.startService(new Intent(context, ClientIdService.class));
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
    ClientId.setClientId(this);
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      ClientId.printClientIdData(this);
    }
  }

}

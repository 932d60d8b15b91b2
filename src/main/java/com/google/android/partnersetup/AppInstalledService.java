/*
 * Handles a newly installed package that arrives as an intent's data URI.
 * startHandleInstalledAppService copies only that URI into a new intent for this service. On the
 * worker thread the package is then recorded with addInstalledApp, which makes AppHider skip it on
 * later runs. If AppHider had changed that package's state, meaning it is in getManagedApps, the
 * package is reset to COMPONENT_ENABLED_STATE_DEFAULT.
 */
package com.google.android.partnersetup;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Set;

public class AppInstalledService extends IntentService {
  private static final String TAG = "GooglePartnerSetup";

  private final IBinder mBinder = new MyBinder();

  public final class MyBinder extends Binder {
  }

  public AppInstalledService() {
    super(TAG);
  }

  public static void startHandleInstalledAppService(Context context, Intent intent) {
    Intent serviceIntent = new Intent(context, AppInstalledService.class);
    serviceIntent.setData(intent.getData());
    context.startService(serviceIntent);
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
    handleInstalledApp(intent);
  }

  private void handleInstalledApp(Intent intent) {
    Uri uri = intent.getData();
    // Without a data URI the package cannot be known, so nothing is recorded or reset.
    if (uri == null) {
      Log.e(TAG, "No data in intent " + intent + ", cannot determine installed package");
    } else {
      // For a "package:com.google.earth" URI, the scheme-specific part is "com.google.earth".
      String packageName = uri.getSchemeSpecificPart();
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "onReceive() uri: " + uri + ", package name: " + packageName);
      }

      ApplicationHidingPreferences prefs = new ApplicationHidingPreferences(this);
      prefs.addInstalledApp(packageName);

      Set<String> managedApps = prefs.getManagedApps();
      if (managedApps.contains(packageName)) {
        PackageManager packageManager = getPackageManager();
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "Setting " + packageName + " to default state after install");
        }
        // Package has been explicitly enabled or disabled, switch to default state
        packageManager.setApplicationEnabledSetting(packageName,
            PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
            PackageManager.DONT_KILL_APP);
      }
    }
  }


}

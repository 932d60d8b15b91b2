/*
 * Broadcast receiver that starts the setup work and offers system-package lookups. onReceive first
 * sets the enabled state of the PhoneStateReceiver component. It then starts ClientIdService,
 * AppHiderService and MccFallbackService; each IntentService works on its own thread, so their
 * work is not serialized. getSystemPackageInfo is the shared test that AppHider and ClientId use
 * to decide whether a package counts as present.
 */
package com.google.android.partnersetup;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class GooglePartnerSetup extends BroadcastReceiver {
  private static final String TAG = "GooglePartnerSetup";

  @Override
  public void onReceive(Context context, Intent intent) {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "GooglePartnerSetup.onReceive");
      }

    TelephonyManager tm =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    ConnectivityManager cm =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    // Without mobile network support the phone state receiver is disabled;
    // otherwise it is enabled while the SIM is not ready yet.
    if (!cm.isNetworkSupported(ConnectivityManager.TYPE_MOBILE)) {
      // With mobile network support, the receiver is enabled only while the SIM is not ready. A
      // ready SIM leaves its current state unchanged.
      context.getPackageManager().setComponentEnabledSetting(
              new ComponentName(context, PhoneStateReceiver.class.getName()),
              PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    } else if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "PartnerSetup: Registering for SIM_STATE_CHANGE Intent");
      }
      ComponentName name = new ComponentName(context, PhoneStateReceiver.class.getName());
      context.getPackageManager().setComponentEnabledSetting(
              name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 
              PackageManager.DONT_KILL_APP);
    }

    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "Boot - setting client ids.");
    }
    ClientIdService.startSetClientIdService(context);

    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "Boot - setting visibility for apps.");
    }
    AppHiderService.startSetVisibilityService(context);

    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "Boot - setting fallback mcc.");
    }
    MccFallbackService.startSetFallbackMccService(context);
  }

  public static boolean isPackageInstalled(PackageManager pm, String packageName) {
    return getSystemPackageInfo(pm, packageName) != null;
  }

  /**
   * Returns the PackageInfo only for installed packages flagged FLAG_SYSTEM. A user-installed app
   * gives null, just like a missing package, so isPackageInstalled is false for both.
   */
  public static PackageInfo getSystemPackageInfo(PackageManager pm, String packageName) {
    try {
      PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
      ApplicationInfo applicationInfo = packageInfo.applicationInfo;
      if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "Found GoogleApp: " + applicationInfo.packageName);
        }
        return packageInfo;
      } else {
        return null;
      }
    } catch (PackageManager.NameNotFoundException e) {
      return null;
    }
  }

}

package com.google.android.partnersetup;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gsf.Gservices;

/**
 * Overrides the carrier's MCC (Mobile Country Code) with the given Gservices value.
 */

public class MccOverride {
  /**
   * Only this context is used, to read Gservices and to send the preload broadcast.
   */
  private final Context context;

  public MccOverride(Context context) {
    this.context = context;
  }

  /**
   * Call this to override mcc. Afterwards the launcher's workspace preload is requested.
   */
  public void overrideMcc() {
    boolean log = Log.isLoggable("GooglePartnerSetup", Log.DEBUG);

    int mccOverride = getMccOverride();
    // A zero from getMccOverride means no Gservices value is set, so the device configuration is
    // left unchanged.
    if (mccOverride != 0) {
      try {
        if (log) {
          debug("Overriding mcc to " + mccOverride);
        }
        setMcc(mccOverride);
      } catch (RemoteException e) {
        error("Failed to override mcc", e);
      }
      // The read-back runs only when debug logging is on. Its failure is logged separately and
      // does not affect the broadcast.
      if (log) {
        try {
          debug("Updated config from system: " + getMcc());
        } catch (RemoteException e) {
          error("Failed to get mcc", e);
        }
      }
    } else {
      if (log) {
        debug("Not overriding mcc due to missing Gservices value");
      }
    }

    // The preload request is sent on every path, even when no override exists or setMcc failed.
    Intent intent = new Intent("com.android.launcher.action.PRELOAD_WORKSPACE");
    context.sendBroadcast(intent);
  }

  /**
   * Gets the Gservices mcc value.  0 means that no value has been set.
   *
   * @return the Gservices mcc value
   */
  protected int getMccOverride() {
    return Gservices.getInt(context.getContentResolver(),
        "google_partner:mcc_override", 0);
  }

  private void setMcc(int mcc) throws RemoteException {
    // The full current configuration is written back with only mcc changed, so all other fields
    // keep their values.
    Configuration config = ActivityManagerNative.getDefault().getConfiguration();
    config.mcc = mcc;
    ActivityManagerNative.getDefault().updateConfiguration(config);
  }

  static int getMcc() throws RemoteException {
    Configuration config = ActivityManagerNative.getDefault().getConfiguration();
    return config.mcc;
  }

  private void debug(String message) {
    Log.d("GooglePartnerSetup", message);
  }

  private void error(String message, Exception e) {
    Log.e("GooglePartnerSetup", message, e);
  }
}

package com.google.android.partnersetup;

import android.app.ActivityManagerNative;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gsf.Gservices;

/**
 * A class for doing the MCC fallback.
 */
public class MccFallback {
    private final Context context;

    /**
     * Creates a new MCC fallback using the given context.
     *
     * @param context The context within which to set the fallback MCC.
     */
    MccFallback(Context context) {
        this.context = context;
    }

    /**
     * Set the fallback MCC. If the SIM reports no country and a fallback
     * MCC is given by a system property, the MCC is set to that fallback,
     * unless gservices reports a device country other than "de", in which
     * case the MCC is set to 999.
     */
    public void setFallbackMcc() {
        try {
            Configuration config = ActivityManagerNative.getDefault().getConfiguration();
            TelephonyManager tm =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String simCountryCode = tm.getSimCountryIso();
            // TODO: remove telephony dependency
            String fallbackMcc = SystemProperties.get("ro.com.google.mcc_fallback", "0");
            // The property defaults to "0", which turns the fallback off. A value that is not an
            // integer throws here and lands in the catch below.
            final int fallback = Integer.parseInt(fallbackMcc);
            String countryCode = Gservices.getString(context.getContentResolver(),
                    "device_country", null);

            if ((simCountryCode == null || simCountryCode.equals("")) && fallback != 0) {
                final String countryDE = "de";
                // A missing gservices country is treated like "de", so the property's fallback is
                // applied.
                if (countryCode == null || countryCode.equals(countryDE)) {
                    if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
                        Log.d("GooglePartnerSetup", "Setting fallback MCC based on system property.");
                    }
                    config.mcc = fallback;
                } else {
                    if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
                        Log.d("GooglePartnerSetup", "Clearing fallback MCC based on gservices country: "
                                + countryCode);
                    }
                    // 0x3e7 is 999, the value the method comment names for any other gservices
                    // country.
                    config.mcc = 0x3e7;
              }

              ActivityManagerNative.getDefault().updateConfiguration(config);
              if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
                  Log.d("GooglePartnerSetup", "Setting fallback mcc: mcc=" + config.mcc);
              }
              // The configuration is read back only so the log shows the MCC the system actually
              // kept.
              config = ActivityManagerNative.getDefault().getConfiguration();
              if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
                  Log.d("GooglePartnerSetup", "new config from system:" + config.mcc);
              }
            }
        } catch (Exception e) {
            Log.e("GooglePartnerSetup", "Failed to set fallback mcc", e);
        }
    }

}

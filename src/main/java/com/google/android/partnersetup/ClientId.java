package com.google.android.partnersetup;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import com.google.android.gsf.GoogleSettingsContract.Partner;
import com.google.android.gsf.Gservices;

import java.util.Map;

/**
 * Stores per-product client ids in Partner settings. Each id comes from a Gservices value, else a
 * system property, else the base id.
 */
public final class ClientId {
  private static final String TAG = "GooglePartnerSetup";

  public static void setClientId(Context context) {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "Running client id setup");
    }

    Map<String, String> clientIds = Gservices.getStringsByPrefix(context.getContentResolver(),
        "clientid_");

    final String dataStoreVersion = "data_store_version";
    final String gservicesClientIdBaseKey = "clientid_base";
    // data_store_version records where the base came from: "GSERVICES" when Gservices has
    // clientid_base, otherwise "3", with the base taken from the property or "unknown".
    String clientIdBase = clientIds.get(gservicesClientIdBaseKey);
    if (clientIdBase != null) {
      Partner.putString(context.getContentResolver(), dataStoreVersion,
          "GSERVICES");
    } else {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Setting client id base from system property ro.com.google.clientidbase");
      }
      clientIdBase = SystemProperties.get("ro.com.google.clientidbase", "unknown");
      Partner.putString(context.getContentResolver(), dataStoreVersion,
          Integer.toString(ClientIdPreferences.CURRENT_CLIENT_ID_DATA_VERSION));
    }

    // Format base Client ID
    clientIdBase = formatClientId(clientIdBase);

    // First, set the base clientId
    setClientId(context,
        "client_id",
        null /* prefix */,
        "ro.com.google.clientidbase.ms",
        clientIds,
        clientIdBase,
        null /* packageToTest */);

    Configuration config = context.getResources().getConfiguration();
    // The "tablet-" prefix needs both a smallest width of 600dp or more and a finger or stylus
    // touchscreen; anything else gets "ms-".
    boolean isTablet = config.smallestScreenWidthDp >= 600;
    boolean hasTouchScreen = (config.touchscreen == Configuration.TOUCHSCREEN_FINGER ||
        config.touchscreen == Configuration.TOUCHSCREEN_STYLUS);
    String tabletOrMsPrefix = isTablet && hasTouchScreen ? "tablet-" : "ms-";

    // Now get the other ones
    // Voice search falls back to the search client id.
    String searchId = setClientId(context,
        "search_client_id", tabletOrMsPrefix,
        "ro.com.google.clientidbase.ms", clientIds, clientIdBase, null /* packageToTest */);
    setClientId(context,
        "chrome_client_id", tabletOrMsPrefix,
        "ro.com.google.clientidbase.ms", clientIds, clientIdBase, "com.android.chrome");
    setClientId(context,
        "maps_client_id", "gmm-",
        "ro.com.google.clientidbase.gmm", clientIds, clientIdBase, "com.google.android.apps.maps");
    setClientId(context,
        "youtube_client_id", "mvapp-",
        "ro.com.google.clientidbase.yt", clientIds, clientIdBase, "com.google.android.youtube");
    setClientId(context,
        "market_client_id", "am-",
        "ro.com.google.clientidbase.am", clientIds, clientIdBase, "com.android.vending");
    // searchId is stored without its prefix, so voice search adds its own prefix rather than
    // doubling one.
    setClientId(context,
        "voicesearch_client_id", tabletOrMsPrefix,
        "ro.com.google.clientidbase.vs", clientIds, searchId, "com.google.android.voicesearch");
    setClientId(context,
        "shopper_client_id", "shopper-",
        "ro.com.google.clientidbase.sh", clientIds, clientIdBase,
        "com.google.android.apps.shopper");
    setClientId(context,
        "wallet_client_id", "wallet-",
        "ro.com.google.clientidbase.wal", clientIds, clientIdBase,
        "com.google.android.apps.walletnfcrel");
  }

  /**
   * Sets the client id in the partner settings
   * @param context The context
   * @param clientIdToSet The clientId key in the partner settings which we want to set
   * @param prefix The prefix we want for the stored clientId
   * @param systemPropertyName The system property name we will read the clientId from
   *         (only if clientIds map (from Gservices) has no entry for this key)
   * @param clientIds A map (possibly empty) containing client ids read from Gservices
   * @param fallbackValue A fallback value to be used if there is nothing to read from Gservices or
   *         the system property name
   * @param packageToTest The package name. If not null and we cannot find the package installed
   *         this method does nothing
   * @return The client id stored
   */
  private static String setClientId(Context context, String clientIdToSet, String prefix,
      String systemPropertyName, Map<String, String> clientIds, String fallbackValue,
      String packageToTest) {
    // Returns the unprefixed id. It returns null, and writes nothing, when packageToTest is not a
    // system package, so any earlier stored value stays.
    String clientId = null;
    PackageManager pm = context.getPackageManager();
    if (packageToTest == null || GooglePartnerSetup.isPackageInstalled(pm, packageToTest)) {
      clientId = SystemProperties.get(systemPropertyName, fallbackValue);
      String gservicesClientIdKey = ClientIdPreferences.GSERVICES_CLIENTID_MAP.get(clientIdToSet);
      if (clientIds.containsKey(gservicesClientIdKey)) {
        clientId = clientIds.get(gservicesClientIdKey);
      }

      // Formatting applies to whichever source won, including a fallback that was already
      // formatted.
      clientId = formatClientId(clientId);

      String prefixedClientId = prefix == null ? clientId : prefix + clientId;
      Partner.putString(context.getContentResolver(), clientIdToSet, prefixedClientId);
    }
    return clientId;
  }

  public static String getClientIdData(Context context) {
    ContentResolver resolver = context.getContentResolver();

    // A null stored value prints as "null".
    String clientIdData = String.format(
        "client_id set to: %s\n" +
        "search client id: %s\n" +
        "maps client id: %s\n" +
        "youtube client id: %s\n" +
        "market client id: %s\n" +
        "voicesearch client id: %s\n" +
        "shopper client id: %s\n" +
        "wallet client id: %s\n" +
        "chrome client id: %s\n",
        Partner.getString(resolver, "client_id"),
        Partner.getString(resolver, "search_client_id"),
        Partner.getString(resolver, "maps_client_id"),
        Partner.getString(resolver, "youtube_client_id"),
        Partner.getString(resolver, "market_client_id"),
        Partner.getString(resolver, "voicesearch_client_id"),
        Partner.getString(resolver, "shopper_client_id"),
        Partner.getString(resolver, "wallet_client_id"),
        Partner.getString(resolver, "chrome_client_id"));

    return clientIdData;
  }

  public static void printClientIdData(Context context) {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, getClientIdData(context));
    }
  }

  /* Replaces the following tokens with variables:
  * {country} - the current SIM state country
  *
  * The following tokens are substituted with native fields on Build:
  *  {device}
  *  {manufacturer}
  *  {model}
  *
  * Tokens in the format:
  *  {arbitrary}
  * Are substituted with a system property named: arbitrary
  * The tokens are separated by '-'.
  */
  public static String formatClientId(String clientId) {
    // Substitutes {country} with current SIM state country.
    clientId = clientId.replace("{country}",
        SystemProperties.get("gsm.sim.operator.iso-country", "unknown"))

        // Substitutes Build fields
        .replace("{device}", Build.DEVICE)
        .replace("{manufacturer}", Build.MANUFACTURER)
        .replace("{model}", Build.MODEL);
    // Tokens in the format {arbitrary} are substituted with a system property.
    String delimiter = "-";
    // A braced token is replaced only when it fills a whole dash-separated segment, so "{a}x" is
    // left as is. For example, "base-{ro.foo}" with ro.foo unset becomes "base-unknown". clientId
    // must be non-null.
    String[] segments = clientId.split(delimiter);
    for (int i = 0; i < segments.length; i++) {
      // match tokens wrapped in braces.
      if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
        String propertyName = segments[i].replace("{", "").replace("}", "");
        String propertyValue = SystemProperties.get(propertyName, "unknown");
        // replace changes every occurrence of the token in the string, not only this segment.
        clientId = clientId.replace(segments[i], propertyValue);
      }
    }

    return clientId;
  }


}

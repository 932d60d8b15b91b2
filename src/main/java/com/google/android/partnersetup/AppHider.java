/*
 * Decides which preinstalled system apps to enable or disable, and applies the result through
 * PackageManager. setAppVisibilities reads a run count, a home country and a lock count, then
 * calls getVisibilitiesAndOverrides to get default visibilities plus the matching Gservices
 * "gms_disable:" rules. It drops packages that are not installed system apps, lets each rule
 * parsed by shouldBeEnabled override the default, and drops apps listed by prefs.getInstalledApps.
 * Every remaining package is recorded as managed and passed to setEnabled. Until the run count
 * reaches the lock count, each run also updates the count and the home country.
 */
package com.google.android.partnersetup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Pair;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class AppHider {
  private static final String TAG = "GooglePartnerSetup";

  static final Set<String> DEFAULT_HIDDEN_APPS =
      ImmutableSet.of("com.google.earth",
          "com.google.android.apps.ears");

  private final Context context;
  private final ApplicationHidingPreferences prefs;

  public AppHider(Context context) {
    this(context, new ApplicationHidingPreferences(context));
  }

  AppHider(Context context, ApplicationHidingPreferences prefs) {
    this.context = context;
    this.prefs = prefs;
  }

  /**
   * Returns default visibilities (package to enabled) and the Gservices entries under the chosen
   * prefix. Example: with lockCount 4, runCount 4, home "us" and current "de", the first branch
   * runs and only "com.android.vending" is handled. With runCount 3, or with current "us", the
   * second branch runs. Objects.equal counts two nulls as equal.
   */
  Pair<Map<String, Boolean>, Map<String, String>> getVisibilitiesAndOverrides(
      int runCount, int lockCount, String homeCountry, String currentCountry) {
    Map<String, Boolean> visibilities = Maps.newHashMap();
    Map<String, String> overrides;
    if ((runCount >= lockCount) && !Objects.equal(homeCountry, currentCountry)) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Locked into different country, only updating visibilities for Market.");
      }
      visibilities.put("com.android.vending", true);
      overrides = prefs.getGservicesStringsByPrefix("gms_disable:com.android.vending");
    } else {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Either we have not reached lock count or we are in " +
              "home country, updating all visibilities.");
      }
      for (String disabledPackage : DEFAULT_HIDDEN_APPS) {
        visibilities.put(disabledPackage, false);
      }

      // The "com." suffix keeps "gms_disable:lock_count" out of the rules, so it is not parsed as
      // a package named "lock_count".
      overrides = prefs.getGservicesStringsByPrefix("gms_disable:com.");
    }
    return Pair.create(visibilities, overrides);
  }

  public void setAppVisibilities() {
    if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "Running setAppVisibilities");
    }

    int runCount = prefs.getHidingRunCount();
    // The lock count defaults to 4 when Gservices has no value.
    int lockCount = prefs.getGservicesInt("gms_disable:lock_count", 4);
    String homeCountry = prefs.getHomeCountry();
    String currentCountry = prefs.getGservicesString("device_country", null);
    // Without a stored home country, the run counts as a first run: the locked branch cannot be
    // taken, and the count restarts at 1 below.
    if (homeCountry == null) {
      runCount = 0;
    }

    Pair<Map<String, Boolean>, Map<String, String>> visibilitiesAndOverrides =
        getVisibilitiesAndOverrides(runCount, lockCount, homeCountry, currentCountry);
    Map<String, Boolean> visibilities = visibilitiesAndOverrides.first;
    Map<String, String> overrides = visibilitiesAndOverrides.second;

    // The branch choice above used the count as it was read before this update. Each run in the
    // same country adds one. A changed or unknown country resets the count to 1. The stored home
    // country becomes the current one. With lockCount 4, the count stops changing once it reaches
    // 4.
    if (runCount < lockCount) {
      if ((currentCountry != null) && (currentCountry.equals(homeCountry))) {
        prefs.incrementHidingRunCount();
      } else {
        prefs.setHidingRunCount(1);
      }
      prefs.setHomeCountry(currentCountry);
    }

    PackageManager packageManager = context.getPackageManager();

    // Determine which ones aren't installed
    for (String packageName : Sets.newHashSet(visibilities.keySet())) {
      PackageInfo packageInfo = GooglePartnerSetup.getSystemPackageInfo(packageManager, packageName);
      if (packageInfo == null) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "Package " + packageName + " not installed, can't change its visibility");
        }
        visibilities.remove(packageName);
      }
    }

    // Process GSFs settings overrides
    for (Map.Entry<String, String> override : overrides.entrySet()) {
      // Stripping "gms_disable:" turns "gms_disable:com.google.earth" into "com.google.earth". A
      // rule's result replaces any default entry. A malformed value is only logged, and the
      // default entry, if any, stays.
      String packageName = override.getKey().substring("gms_disable:".length());
      String gserviceValue = override.getValue();
      PackageInfo packageInfo = GooglePartnerSetup.getSystemPackageInfo(packageManager, packageName);
      if (packageInfo == null) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
          Log.d(TAG, "Package " + packageName + " not installed, can't change its visibility");
        }
      } else if (gserviceValue != null) {
        try {
          visibilities.put(packageName,
              shouldBeEnabled(override.getKey(), override.getValue(), packageInfo.versionCode));
        } catch (BadGservicesValue e) {
          Log.e(TAG, "Malformed Gservices value for package " + packageName, e);
        }
      }
    }

    // Skip all packages which have been installed by the user
    Set<String> installedApps = prefs.getInstalledApps();
    // Removed last, so neither the defaults nor the Gservices rules change apps listed by
    // getInstalledApps.
    for (String installedAppPackageName : installedApps) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Skipping Gservices override for package " + installedAppPackageName);
      }
      visibilities.remove(installedAppPackageName);
    }

    // Change package visibility
    for (Map.Entry<String, Boolean> visibility : visibilities.entrySet()) {
      // Recorded as managed before its state changes, so AppInstalledService resets the package to
      // the default state if it is installed later.
      prefs.addManagedApp(visibility.getKey());
      setEnabled(packageManager, visibility.getKey(), visibility.getValue());
    }
  }

  /**
   * The value holds comma-separated "minVersion:enabled|disabled" clauses, and the clause with the
   * highest minVersion not above versionCode wins. Example "0:disabled,200:enabled": versionCode
   * 150 gives false, 250 gives true, and -1 matches nothing and throws. With equal minVersions,
   * the later clause wins and a warning is logged. BadGservicesValue is thrown for a null value, a
   * clause without exactly two parts, a non-numeric version, or any word other than enabled or
   * disabled.
   */
  boolean shouldBeEnabled(String key, String value, int versionCode) throws BadGservicesValue {
    int minVersion = Integer.MIN_VALUE;
    Boolean enabled = null;
    if (value == null) {
      throw new BadGservicesValue("No rule for version " + versionCode + " in " +
          gserviceToString(key, value));
    }

    StringTokenizer outer = new StringTokenizer(value, ",");
    while (outer.hasMoreTokens()) {
      String clause = outer.nextToken();
      StringTokenizer inner = new StringTokenizer(clause, ":");
      if (inner.countTokens() != 2) {
        throw new BadGservicesValue("Bad token count in clause '" + clause + "' in " +
            gserviceToString(key, value));
      }

      String minVerString = inner.nextToken();
      int minVer = extractMinVersion(minVerString, clause, key, value);

      String enabledString = inner.nextToken();
      boolean en = extractEnabled(enabledString, clause, key, value);

      // Search for highest min version <= our version
      if ((minVer >= minVersion) && (minVer <= versionCode)) {
        if (minVer == minVersion) {
          Log.w(TAG, "Multiple entries for minVersion " + minVer + " in " +
              gserviceToString(key, value));
        }
        enabled = en;
        minVersion = minVer;
      }
    }
    if (enabled == null) {
      throw new BadGservicesValue("No rule for version " + versionCode + " in " +
          gserviceToString(key, value));
    } else if (Log.isLoggable(TAG, Log.DEBUG)) {
      Log.d(TAG, "Found visibility " + enabled + " for minVersion " + minVersion + " from " +
          gserviceToString(key, value));
    }
    return enabled;
  }

  private int extractMinVersion(String minVerString, String clause, String key, String value)
      throws BadGservicesValue {
    int minVer;
    try {
      minVer = Integer.parseInt(minVerString);
    } catch (NumberFormatException e) {
      throw new BadGservicesValue("Non-numeric minVersion in clause '" + clause + "' in " +
          gserviceToString(key, value));
    }
    return minVer;
  }

  private boolean extractEnabled(String enabledString, String clause, String key, String value)
      throws BadGservicesValue {
    boolean en;
    if ("enabled".equals(enabledString)) {
      en = true;
    } else if ("disabled".equals(enabledString)) {
      en = false;
    } else {
      throw new BadGservicesValue("Bad enabled/disabled in clause '" + clause + "' in " +
          gserviceToString(key, value));
    }
    return en;
  }

  private String gserviceToString(String key, String value) {
    return "Gservice (" + key + ", '" + value + "')";
  }

  /**
   * Enabling never overrides the user's own disable (COMPONENT_ENABLED_STATE_DISABLED_USER), but
   * disabling is applied regardless. Flags 0 omit DONT_KILL_APP, so a running app may be stopped.
   */
  void setEnabled(PackageManager packageManager, String packageName, boolean enable) {
    int newState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
    if (enable &&
        (packageManager.getApplicationEnabledSetting(packageName)
         == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, packageName + " has been disabled by the user");
      }
    } else {
      if (Log.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Setting visibility of package " + packageName + " to " + enable);
      }
      packageManager.setApplicationEnabledSetting(packageName, newState, 0);
    }
  }

  /**
   * Its private constructor lets only AppHider create it. setAppVisibilities catches it for each
   * package, so one bad rule does not stop the others.
   */
  static class BadGservicesValue extends Exception {
    private BadGservicesValue(String message) {
      super(message);
    }
  }
}

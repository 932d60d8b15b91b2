/*
 * Decides whether a managed package should be visible and applies that choice through
 * PackageManager. shouldBeEnabled parses a comma-separated rule string read under a Gservices key
 * and picks the enabled or disabled value for the current version, throwing GservicesException
 * when a rule is missing or malformed. setEnabled then changes the package's enabled state. Hiding
 * is guarded: updated system apps are left alone, and on new enough SDKs a non-system app is
 * disabled only if it is in the configured hideable list. PackageManager failures are logged and
 * swallowed, so callers get no signal that nothing changed.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.partnersetup.AppHidingJobService;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.StringTokenizer;

public final class AppHider {
  /** The packages hidden by default; a gms_disable rule can still enable one. */
  public static final Set<String> MANAGED_PACKAGES = Collections.singleton("com.google.earth");

  /**
   * Enabling never overrides a disable made by the user or system and uses DONT_KILL_APP;
   * disabling passes flag 0, so the app's process may be stopped. Every skipped or failed case
   * returns without a result.
   */
  public static final void setEnabled(PackageManager packageManager, String packageName, boolean enabled) {
    if (packageName == null) {
      throw new NullPointerException();
    }
    ApplicationInfo applicationInfo;
    int enabledSetting;
    try {
      // Read first, both as the installed check and so that disables made by others can be
      // respected.
      enabledSetting = packageManager.getApplicationEnabledSetting(packageName);
    } catch (IllegalArgumentException e) {
      // Thrown for a package that is not installed.
      AppHidingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withCause(e).logFormat("Package %s not installed, can't change its visibility", packageName);
      return;
    }
    if (enabled) {
      // 3 = disabled by the user, 2 = disabled
      if (enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
          || enabledSetting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
        AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/AppHider", "setEnabled", 409, "AppHider.kt").logFormat("%s has been disabled by the user or by the system", packageName);
        return;
      }
      AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/AppHider", "setEnabled", 398, "AppHider.kt").logFormat("Setting visibility of package %s to true", packageName);
      try {
        // Any state other than the two disabled ones, such as the default state, becomes an
        // explicit ENABLED.
        packageManager.setApplicationEnabledSetting(packageName,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
      } catch (SecurityException e) {
        AppHidingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withCause(e).withLogSite("com/google/android/partnersetup/AppHider", "setEnabled", 406, "AppHider.kt").logFormat("Can not enable package %s", packageName);
      }
    } else {
      AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/AppHider", "setEnabled", 412, "AppHider.kt").logFormat("Setting visibility of package %s to false", packageName);
      try {
        // Only the applicationInfo flags are needed to decide whether hiding is allowed, so no
        // extra package data is requested.
        applicationInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo;
        if (applicationInfo == null) {
          AppHidingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/AppHider", "isApplicableForHiding", 365, "AppHider.kt").logFormat("Unexpected null applicationInfo when checking %s", packageName);
          return;
        } else if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
            == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) {
          // Updated system apps are never hidden
          return;
        } else {
          // Plain system apps fall through to the disable below with no list check.
          if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)
              == ApplicationInfo.FLAG_SYSTEM) {
          } else {
            // Non-system apps on newer SDKs may only be hidden when listed
            if (Build.VERSION.SDK_INT >= ClearcutFeaturesHolder.instance.get().getListedHidingMinSdk()) {
              // Below that minimum SDK the list is not consulted, so any non-system app may be
              // disabled.
              PackageList packageList = ClearcutFeaturesHolder.instance.get().getHideablePackages();
              packageList.getClass();
              if (!packageList.packageNames.contains(packageName)) {
                return;
              }
            }
          }
        }
      } catch (PackageManager.NameNotFoundException e) {
        AppHidingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withCause(e).withLogSite("com/google/android/partnersetup/AppHider", "isApplicableForHiding", 383, "AppHider.kt").logFormat("Unexpected NameNotFoundException when checking %s", packageName);
        return;
      }
      try {
        packageManager.setApplicationEnabledSetting(packageName,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
      } catch (SecurityException e) {
        AppHidingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withCause(e).withLogSite("com/google/android/partnersetup/AppHider", "setEnabled", 422, "AppHider.kt").logFormat("Can not disable package %s", packageName);
      }
    }
  }

  /**
   * Picks the clause whose minVersion is the largest one not above currentVersion, so clause order
   * matters only among duplicates. Example: "100:enabled,200:disabled" gives true at version 150
   * (200 is too high) and false at 250. Every clause is validated, so a bad clause anywhere throws
   * even after a match.
   */
  public static final boolean shouldBeEnabled(String gservicesKey, String rules, long currentVersion) throws GservicesException {
    if (gservicesKey == null) {
      throw new NullPointerException();
    }
    if (rules == null) {
      throw new GservicesException(logBadGservices("No rule for version %d in %s'", Long.valueOf(currentVersion), describeGservices(gservicesKey, null)));
    }
    // Rules look like "minVersion:enabled,minVersion:disabled,..."; the highest minVersion not above currentVersion wins
    StringTokenizer tokenizer = new StringTokenizer(rules, ",");
    // Starts at the int minimum, so a clause whose minVersion is below -2147483648 can never
    // match.
    long versionMin = -2147483648L;
    Boolean shouldBeEnabled = null;
    // StringTokenizer drops empty tokens, so "1:enabled,,2:disabled" yields two clauses.
    while (tokenizer.hasMoreTokens()) {
      String rule = tokenizer.nextToken();
      rule.getClass();
      StringTokenizer ruleTokenizer = new StringTokenizer(rule, ":");
      // Only the form minVersion:value is accepted; "1:enabled:x" fails here.
      if (ruleTokenizer.countTokens() != 2) {
        throw new GservicesException(logBadGservices("Bad token count in clause '%s' in %s", rule, describeGservices(gservicesKey, rules)));
      }
      String minVersionStr = ruleTokenizer.nextToken();
      minVersionStr.getClass();
      long minVersion;
      try {
        minVersion = Long.parseLong(minVersionStr);
      } catch (NumberFormatException e) {
        // Handled outside logBadGservices so that the parse error is kept as the cause of both the
        // log entry and the exception.
        AppHidingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withCause(e).withLogSite("com/google/android/partnersetup/AppHider", "extractMinVersion", 308, "AppHider.kt").logFormat("Non-numeric minVersion in clause '%s' in %s", rule, describeGservices(gservicesKey, rules));
        throw new GservicesException(String.format("Non-numeric minVersion in clause '%s' in %s", Arrays.copyOf(new Object[]{rule, describeGservices(gservicesKey, rules)}, 2)), e);
      }
      String enabledStr = ruleTokenizer.nextToken();
      enabledStr.getClass();
      boolean enabled;
      if (CollectionUtils.equal("enabled", enabledStr)) {
        enabled = true;
      } else {
        if (!CollectionUtils.equal("disabled", enabledStr)) {
          throw new GservicesException(logBadGservices("Bad enabled/disabled in clause '%s' in %s'", rule, describeGservices(gservicesKey, rules)));
        }
        enabled = false;
      }
      // Using <= lets a later clause with the same minVersion replace an earlier one, which the
      // warning reports; "5:enabled,5:disabled" at version 5 gives false.
      if (versionMin <= minVersion && minVersion <= currentVersion) {
        if (minVersion == versionMin) {
          AppHidingJobService.logger.warning().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/AppHider", "shouldBeEnabled", 265, "AppHider.kt").logFormat("Duplicate minVersion %d in %s", minVersion, describeGservices(gservicesKey, rules));
        }
        shouldBeEnabled = enabled;
        versionMin = minVersion;
      }
    }
    // Having no clause at or below currentVersion, such as "200:enabled" at version 150, is an
    // error rather than a default.
    if (shouldBeEnabled == null) {
      throw new GservicesException(logBadGservices("No rule for version %d in %s", Long.valueOf(currentVersion), describeGservices(gservicesKey, rules)));
    }
    AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/AppHider", "shouldBeEnabled", 286, "AppHider.kt").logFormat("Found visibility %b for minVersion %d from %s", shouldBeEnabled, Long.valueOf(versionMin), describeGservices(gservicesKey, rules));
    return shouldBeEnabled.booleanValue();
  }

  /**
   * Builds the text used in messages: key k with rules "1:enabled" gives Gservice (k,
   * '1:enabled'), and null rules print as null.
   */
  private static final String describeGservices(String gservicesKey, String gservicesData) {
    String valueOf = String.valueOf(gservicesKey);
    return (valueOf.length() == 0 ? new String("Gservice (") : "Gservice (".concat(valueOf)) + ", " + "'" + gservicesData + "')";
  }

  /**
   * Logs at severe level and returns the same message formatted with exactly two arguments, for
   * use as an exception message; every caller passes two.
   */
  private static final String logBadGservices(String message, Object... args) {
    AppHidingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/AppHider", "logBadGservices", 348, "AppHider.kt").logFormat(message, args);
    Object[] objArr = Arrays.copyOf(args, 2);
    return String.format(message, Arrays.copyOf(objArr, objArr.length));
  }
}

/*
 * Runs one app-hiding pass on a background thread for the job service. It reads a run count and a
 * home country from the "ApplicationHidingPreferences" shared preferences, and a lock count and
 * the device country through the content resolver. From these it chooses default visibilities,
 * either for every managed package or only for com.android.vending. Installed packages then get
 * overrides from "gms_disable:" settings. The final package-to-boolean map is recorded with
 * ParcelCodec.addAllManagedApps and applied with AppHider.setEnabled, and the finally block
 * reports the job finished on every exit path.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.util.Pair;

import com.google.android.partnersetup.AppHidingJobService;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * When run ends, it passes the held service and job parameters back to jobFinished.
 */
public final class AppVisibilityTask implements Runnable {
    public final AppHidingJobService service;
    public final JobParameters jobParameters;

    public AppVisibilityTask(AppHidingJobService service,
            JobParameters jobParameters) {
        this.service = service;
        this.jobParameters = jobParameters;
    }

    @Override
    public final void run() {
        Map overrides;
        try {
            AppHidingJobService.logger.info().withSource(
                    GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                    "com/google/android/partnersetup/AppHidingJobService", "",
                    36, "AppHidingJobService.kt").log(
                    "AppHidingJobService.onStartJob: Running in background thread.");
            Context applicationContext = this.service.getApplicationContext();
            // These getClass calls only dereference the value, so a null throws
            // NullPointerException at once instead of failing later.
            applicationContext.getClass();
            ServiceLifecycleHelper serviceLifecycleHelper = this.service.configHolder;
            // When configHolder is unset, throwUninitialized is called. The null assignment after
            // it only matters if that call returns, and then the dereference below throws.
            if (serviceLifecycleHelper == null) {
                CollectionUtils.throwUninitialized("partnersetupConfig");
                serviceLifecycleHelper = null;
            }
            serviceLifecycleHelper.getClass();
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("ApplicationHidingPreferences",
                    Context.MODE_PRIVATE);
            sharedPreferences.getClass();
            ContentResolver contentResolver = applicationContext.getContentResolver();
            contentResolver.getClass();
            AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                    "com/google/android/partnersetup/AppHider", "setAppVisibilities", 115,
                    "AppHider.kt").log(
                    "Running setAppVisibilities");
            // When the system property "ro.com.google.apphider" equals "off", the pass stops here.
            // The return still goes through the finally block, so the job is still reported
            // finished.
            if (CollectionUtils.equal("off", SystemProperties.get("ro.com.google.apphider", ""))) {
                AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                        "com/google/android/partnersetup/AppHider", "setAppVisibilities",
                        120, "AppHider.kt").log(
                        "AppHider is switched off - exit");
                return;
            }
            int hidingRunCount = ParcelCodec.getHidingRunCount(sharedPreferences);
            int gmsDisableLockCount = ParcelCodec.getGmsDisableLockCount(contentResolver);
            String homeCountry = ParcelCodec.getHomeCountry(sharedPreferences);
            String deviceCountry = ParcelCodec.getDeviceCountry(contentResolver);
            // With no stored home country, the run count counts as 0. So whenever the lock count
            // is positive, the full branch runs and the stored state is set up again below.
            if (homeCountry == null) {
                hidingRunCount = 0;
            }
            LinkedHashMap defaultVisibilities = new LinkedHashMap();
            // Example: with run count 2 and lock count 3, the full branch runs whatever the
            // country. With run count 3, lock count 3, home "us" and device "de", only
            // com.android.vending is handled, and it defaults to visible.
            if (hidingRunCount < gmsDisableLockCount || CollectionUtils.equal(homeCountry, deviceCountry)) {
                AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                        "com/google/android/partnersetup/AppHider", "getVisibilitiesAndOverrides", 80,
                        "AppHider.kt").log(
                        "Either we have not reached lock count or we are in home country, updating all visibilities.");
                Iterator<String> packages = AppHider.MANAGED_PACKAGES.iterator();
                while (packages.hasNext()) {
                    // In the full branch, each managed package defaults to false (hidden) unless a
                    // setting below overrides it.
                    defaultVisibilities.put(packages.next(), Boolean.valueOf(false));
                }
                overrides = ParcelCodec.getSettingsByPrefix("gms_disable:com.", contentResolver);
            } else {
                AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                        "com/google/android/partnersetup/AppHider", "getVisibilitiesAndOverrides", 74,
                        "AppHider.kt").log(
                        "Locked into different country, only updating visibilities for Market.");
                defaultVisibilities.put("com.android.vending", Boolean.valueOf(true));
                overrides = ParcelCodec.getSettingsByPrefix("gms_disable:com.android.vending", contentResolver);
            }
            // The pair is unpacked at once. visibilities is the same LinkedHashMap as
            // defaultVisibilities, so later puts keep insertion order and add to the defaults.
            Pair pair = Pair.create(defaultVisibilities, overrides);
            pair.getClass();
            Map visibilities = (Map) pair.first;
            Map settings = (Map) pair.second;
            // Run count and home country change only while the count is below the lock count. An
            // unknown or changed device country resets the count to 1; a match increments it.
            // Example: lock 3, count 1, home "us". Device "us" gives count 2; device "fr" gives
            // count 1 and home "fr".
            if (hidingRunCount < gmsDisableLockCount) {
                if (deviceCountry == null || !CollectionUtils.equal(deviceCountry, homeCountry)) {
                    ParcelCodec.setHidingRunCount(1, sharedPreferences);
                } else {
                    ParcelCodec.incrementHidingRunCount(sharedPreferences, contentResolver);
                }
                ParcelCodec.setHomeCountry(deviceCountry, sharedPreferences);
            }
            PackageManager packageManager = applicationContext.getPackageManager();
            settings.getClass();
            Iterator it = settings.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String settingKey = (String) entry.getKey();
                String settingValue = (String) entry.getValue();
                // Keys carry the 12-character "gms_disable:" prefix before the package name.
                String packageName = settingKey.substring(12);
                packageName.getClass();
                try {
                    // An override counts only when the package is installed and its setting value
                    // is non-null. In the full branch, an installed package missing from the
                    // defaults is added to the map by its setting.
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                    if (settingValue != null) {
                        try {
                            visibilities.getClass();
                            packageInfo.getClass();
                            // shouldBeEnabled decides from the setting key, its value and the
                            // installed version code. On a GservicesException the warning is
                            // logged and the existing entry, if any, is kept.
                            visibilities.put(packageName, AppHider.shouldBeEnabled(settingKey, settingValue, PackageVersions.getVersionCode(packageInfo)));
                        } catch (GservicesException e) {
                            AppHidingJobService.logger.warning().withSource(
                                    GooglePartnerSetupLogging.source, "GooglePartnerSetup").withCause(e).withLogSite(
                                    "com/google/android/partnersetup/AppHider", "setAppVisibilities",
                                    163, "AppHider.kt").logFormat(
                                    "Malformed Gservices value for package %s", packageName);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e2) {
                    AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                            "com/google/android/partnersetup/AppHider", "setAppVisibilities", 166,
                            "AppHider.kt").logFormat(
                            "Package %s not installed, can't change its visibility", packageName);
                }
            }
            // Every key of the final map is recorded as managed before any enabled state changes,
            // including packages added only through overrides.
            ParcelCodec.addAllManagedApps(visibilities.keySet(), sharedPreferences, contentResolver);
            visibilities.getClass();
            for (Map.Entry entry2 : (Set<Map.Entry>) visibilities.entrySet()) {
                String appPackage = (String) entry2.getKey();
                boolean enabled = ((Boolean) entry2.getValue()).booleanValue();
                try {
                    // Each package is looked up again. A default package that is not installed is
                    // logged and skipped without stopping the rest of the loop.
                    if (packageManager.getPackageInfo(appPackage, 0) != null) {
                        packageManager.getClass();
                        AppHider.setEnabled(packageManager, appPackage, enabled);
                    }
                } catch (PackageManager.NameNotFoundException e3) {
                    AppHidingJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                            "com/google/android/partnersetup/AppHider", "setAppVisibilities", 179,
                            "AppHider.kt").logFormat(
                            "Package %s not installed, can't change its visibility", appPackage);
                }
            }
        } finally {
            // Runs after a normal finish, the early return, or an exception. Passing false means
            // the job is not rescheduled.
            this.service.jobFinished(this.jobParameters, false);
        }
    }
}

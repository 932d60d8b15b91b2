/*
 * Does the background work of a job that handles packages changed since the last stored sequence
 * number. For each changed package it reads the application metadata to record install events for
 * the listed access-point ids. It then decides whether to enable or disable the app from an
 * override setting. After the loop it saves the new sequence number so the next run starts from
 * there. The job is finished with a reschedule request both when the work completes and when it
 * throws.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ChangedPackages;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.google.android.partnersetup.AppHidingJobService;
import com.google.android.partnersetup.InstalledAppJobService;
import com.google.android.partnersetup.RlzPing;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public final class ChangedAppsTask implements Runnable {
    public final InstalledAppJobService service;
    public final JobParameters params;

    public ChangedAppsTask(InstalledAppJobService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        try {
            InstalledAppJobService service = this.service;
            JobParameters params = this.params;

            InstalledAppJobService.logger.info()
                .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                .withLogSite("com/google/android/partnersetup/InstalledAppJobService", "onStartJob$lambda$0", 80, "InstalledAppJobService.kt")
                .log("InstalledAppJobService.onStartJob: Running in background thread.");
            // The same null check guards each service field read in this method. An unset field is
            // reported by throwUninitialized under the name given.
            PackageManager packageManager = service.packageManager;
            if (packageManager == null) {
                CollectionUtils.throwUninitialized("packageManager");
                packageManager = null;
            }
            RlzPreferences rlzPrefs = service.prefs;
            if (rlzPrefs == null) {
                CollectionUtils.throwUninitialized("prefs");
                rlzPrefs = null;
            }
            // With no stored value, the query starts from sequence 0. A null result means nothing
            // has changed since that sequence, so both the loop and the sequence update are
            // skipped.
            ChangedPackages changedPackages = packageManager.getChangedPackages(rlzPrefs.prefs.getInt("packagesequence", 0));
            if (changedPackages != null) {
                for (String changedPackage : changedPackages.getPackageNames()) {
                    InstalledAppJobService.logger.info()
                        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                        .withLogSite("com/google/android/partnersetup/InstalledAppJobService", "onStartJob$lambda$0", 84, "InstalledAppJobService.kt")
                        .logFormat("Managing changed app: %s", changedPackage);
                    // The getClass() calls here and below only force a NullPointerException on a
                    // null reference; they have no other effect.
                    changedPackage.getClass();
                    ApplicationInfo appInfo;
                    try {
                        PackageManager lookupManager = service.packageManager;
                        if (lookupManager == null) {
                            CollectionUtils.throwUninitialized("packageManager");
                            lookupManager = null;
                        }

                        // GET_META_DATA is needed for appInfo.metaData to be filled in; without it
                        // the access-point key would never be found.
                        appInfo = lookupManager.getApplicationInfo(changedPackage,
                            PackageManager.GET_META_DATA);
                        appInfo.getClass();
                    } catch (PackageManager.NameNotFoundException e) {
                        InstalledAppJobService.logger.info()
                            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                            .withLogSite("com/google/android/partnersetup/InstalledAppJobService", "manageApp", 125, "InstalledAppJobService.kt")
                            .logFormat("Unable to find application info for app: %s",
                                changedPackage);
                        // A package that is no longer installed cannot be looked up, so it is
                        // skipped entirely, including the hiding step.
                        continue;
                    }

                    Bundle metaData = appInfo.metaData;
                    if (metaData != null
                        && appInfo.metaData.containsKey("com.google.android.partnersetup.RLZ_BOUNTY_ACCESS_POINT")
                    ) {
                        String apIds = appInfo.metaData.getString("com.google.android.partnersetup.RLZ_BOUNTY_ACCESS_POINT");
                        if (apIds != null) {
                            List parts = new StringSplitter(",").split(apIds);
                            // Trailing empty parts are dropped
                            Collection nonEmptyParts = EmptyCollection.EMPTY;
                            if (!parts.isEmpty()) {
                                // The parts are walked backwards from the end, and the first
                                // non-empty part fixes the cut. For parts [a, b, "", ""], the walk
                                // stops on b with nextIndex 1, so take keeps the first 2 parts. If
                                // every part is empty, nonEmptyParts stays EMPTY and no ids are
                                // produced.
                                ListIterator partIterator = parts.listIterator(parts.size());
                                while (partIterator.hasPrevious()) {
                                    if (((String) partIterator.previous()).length() != 0) {
                                        nonEmptyParts = CollectionUtils.take(parts, partIterator.nextIndex() + 1);
                                        break;
                                    }
                                }
                            }
                            String[] ids = (String[]) nonEmptyParts.toArray(new String[0]);
                            RlzPreferences tagPrefs = service.prefs;
                            if (tagPrefs == null) {
                                CollectionUtils.throwUninitialized("prefs");
                                tagPrefs = null;
                            }

                            // Install events are recorded only when matchesAllTags accepts the
                            // whole id list against the stored preferences. Each id then gets its
                            // own call.
                            if (ParcelCodec.matchesAllTags(ids, tagPrefs)) {
                                for (String id : ids) {
                                    ContentResolver cr = service.getContentResolver();
                                    cr.getClass();
                                    RlzPing.PingScheduler scheduler = service.pingScheduler;
                                    if (scheduler == null) {
                                        CollectionUtils.throwUninitialized("scheduler");
                                        scheduler = null;
                                    }

                                    ParcelCodec.addInstallEventIfNecessary(cr, id, scheduler);
                                }
                            }
                        }
                    }

                    // A second lookup supplies the version code for the visibility decision below.
                    // If it fails, only the hiding step is skipped; any install events above are
                    // already recorded.
                    PackageInfo packageInfo;
                    try {
                        PackageManager lookupManager = service.packageManager;
                        if (lookupManager == null) {
                            CollectionUtils.throwUninitialized("packageManager");
                            lookupManager = null;
                        }

                        packageInfo = lookupManager.getPackageInfo(changedPackage, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        InstalledAppJobService.logger.info()
                            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                            .withLogSite("com/google/android/partnersetup/InstalledAppJobService", "manageApp", 158, "InstalledAppJobService.kt")
                            .logFormat("Unable to find package info for app: %s", changedPackage);
                        continue;
                    }

                    ServiceLifecycleHelper configHolder = service.configHolder;
                    if (configHolder == null) {
                        CollectionUtils.throwUninitialized("partnersetupConfig");
                        configHolder = null;
                    }

                    configHolder.getClass();
                    SharedPreferences appHidingPrefs = service.getSharedPreferences("ApplicationHidingPreferences", Context.MODE_PRIVATE);
                    appHidingPrefs.getClass();
                    ContentResolver cr = service.getContentResolver();
                    cr.getClass();
                    String packageName = appInfo.packageName;
                    packageName.getClass();
                    packageInfo.getClass();

                    // The version code is read up front so it can be passed to shouldBeEnabled.
                    long currentVersion = PackageVersions.getVersionCode(packageInfo);
                    AppHidingJobService.logger.info()
                        .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                        .withLogSite("com/google/android/partnersetup/AppHider", "setAppVisibility", 186, "AppHider.kt")
                        .log("Running setAppVisibility");
                    // Setting the system property ro.com.google.apphider to off turns hiding off
                    // for every package, and an absent property reads as on. The continue skips
                    // only this package's hiding step: the loop goes on, and the sequence is still
                    // saved afterwards.
                    if (CollectionUtils.equal("off", SystemProperties.get("ro.com.google.apphider", "on"))) {
                        AppHidingJobService.logger.info()
                            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                            .withLogSite("com/google/android/partnersetup/AppHider", "setAppVisibility", 191, "AppHider.kt")
                            .log("AppHider is switched off - exit");
                        continue;
                    }

                    PackageManager manager = service.getPackageManager();
                    int hidingRunCount = ParcelCodec.getHidingRunCount(appHidingPrefs);
                    int gmsDisableLockCount = ParcelCodec.getGmsDisableLockCount(cr);
                    String homeCountry = ParcelCodec.getHomeCountry(appHidingPrefs);
                    String currentCountryCode = ParcelCodec.getDeviceCountry(cr);
                    String overrideValue;
                    // An override is looked up only when hiding has run fewer times than the lock
                    // count, when the stored home country equals the current device country, or
                    // when the package is com.android.vending. Otherwise overrideValue is null and
                    // the package is skipped below.
                    if (hidingRunCount < gmsDisableLockCount
                        || CollectionUtils.equal(homeCountry, currentCountryCode)
                        || CollectionUtils.equal(packageName, "com.android.vending")
                    ) {
                        AppHidingJobService.logger.info()
                            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                            .withLogSite("com/google/android/partnersetup/AppHider", "getOverride", 105, "AppHider.kt")
                            .logFormat("Returning override for %s", packageName);
                        // All settings starting with gms_disable:com. are fetched, and the one for
                        // this exact package is taken. For example, com.example.app reads key
                        // gms_disable:com.example.app. A missing key yields null.
                        overrideValue = (String) ParcelCodec.getSettingsByPrefix("gms_disable:com.", cr)
                            .get("gms_disable:" + packageName);
                    } else {
                        AppHidingJobService.logger.info()
                            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                            .withLogSite("com/google/android/partnersetup/AppHider", "getOverride", 109, "AppHider.kt")
                            .logFormat("Not returning override for %s", packageName);
                        overrideValue = null;
                    }

                    // A null or empty override means there is no decision, so the app is neither
                    // recorded as managed nor changed.
                    if (TextUtils.isEmpty(overrideValue)) {
                        AppHidingJobService.logger.info()
                            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                            .withLogSite("com/google/android/partnersetup/AppHider", "setAppVisibility", 210, "AppHider.kt")
                            .logFormat("Package %s has no override value", packageName);
                        continue;
                    }

                    // The package is recorded as managed before its enabled state is set, so it
                    // stays tracked even when the next step throws GservicesException.
                    ParcelCodec.addManagedApp(packageName, appHidingPrefs, cr);

                    try {
                        manager.getClass();

                        // A GservicesException from either call is logged as a malformed value,
                        // and the loop moves on to the next package.
                        AppHider.setEnabled(
                            manager,
                            packageName,
                            AppHider.shouldBeEnabled(packageName, overrideValue, currentVersion)
                        );
                    } catch (GservicesException e) {
                        AppHidingJobService.logger.severe()
                            .withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup")
                            .withCause(e)
                            .withLogSite("com/google/android/partnersetup/AppHider", "setAppVisibility", 207, "AppHider.kt")
                            .logFormat("Malformed Gservices value for package %s", packageName);
                    }
                }

                RlzPreferences sequencePrefs = service.prefs;
                if (sequencePrefs == null) {
                    CollectionUtils.throwUninitialized("prefs");
                    sequencePrefs = null;
                }

                // The sequence is saved only after every package is handled. A throw partway
                // through leaves the old sequence in place, so the next run sees the same changes
                // again.
                sequencePrefs.setPackageSequence(changedPackages.getSequenceNumber());
            }

            // This also runs when getChangedPackages returned null.
            ParcelCodec.onChangedAppsProcessed(service);
        } catch (Throwable e) {
            // The job is finished with a reschedule request before rethrowing, so the scheduler is
            // not left waiting on a failed run.
            service.jobFinished(params, true);
            throw e;
        }

        // A completed run also asks for a reschedule.
        service.jobFinished(params, true);
    }
}

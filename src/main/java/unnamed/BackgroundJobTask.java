/*
 * Runs the installed-app background job on a worker thread. It asks PackageManager for packages
 * changed since the sequence number kept in prefs. For each changed package it registers any new
 * access points listed in the package's metadata, then reads a visibility override through
 * OverrideStore and applies it with AppVisibility. After the loop it stores the new sequence
 * number so the next run sees only later changes. It then calls
 * OverrideStore.onInstalledAppsChecked, and the finally block reports the job as finished even
 * when an exception escapes.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.ContentResolver;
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

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Holds the service and the job parameters, and is meant to run off the main thread. The service's
 * packageManager, prefs, helper and installedAppTracker fields are checked for null before each
 * use, and Preconditions.throwUninitialized is called when one is missing.
 */
public final class BackgroundJobTask implements Runnable {

    /**
     * The InstalledAppJobService instance to run the background job task in.
     */
    public final InstalledAppJobService service;

    /**
     * The JobParameters of this task, to be reported back to JobScheduler when this job is finished.
     */
    public final JobParameters params;

    public BackgroundJobTask(InstalledAppJobService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public final void run() {
        InstalledAppJobService service = this.service;
        JobParameters params = this.params;
        try {
            InstalledAppJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                    .withLogSite("com/google/android/partnersetup/InstalledAppJobService",
                            "onStartJob$lambda$0", 81, "InstalledAppJobService.kt")
                    .log("InstalledAppJobService.onStartJob: Running in background thread.");
            PackageManager packageManager = service.packageManager;
            if (packageManager == null) {
                Preconditions.throwUninitialized("packageManager");
                packageManager = null;
            }
            PrefsStore prefs = service.prefs;
            if (prefs == null) {
                Preconditions.throwUninitialized("prefs");
                prefs = null;
            }
            // With no stored value the default is 0, so the first run asks for every change since
            // sequence 0. A null result skips the whole loop and leaves the stored sequence
            // unchanged.
            ChangedPackages changedPackages = packageManager.getChangedPackages(prefs.preferences.getInt("packagesequence", 0));
            if (changedPackages != null) {
                Iterator<String> iterator = changedPackages.getPackageNames().iterator();
                while (iterator.hasNext()) {
                    String app = iterator.next();
                    InstalledAppJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                            .withLogSite("com/google/android/partnersetup/InstalledAppJobService",
                                    "onStartJob$lambda$0", 85, "InstalledAppJobService.kt")
                            .logFormat("Managing changed app: %s", app);
                    // Calling getClass on a null name throws a NullPointerException here, before
                    // any lookup runs.
                    app.getClass();
                    ApplicationInfo applicationInfo;
                    try {
                        PackageManager appInfoManager = service.packageManager;
                        if (appInfoManager == null) {
                            Preconditions.throwUninitialized("packageManager");
                            appInfoManager = null;
                        }
                        // The metadata Bundle on the returned ApplicationInfo is read below. If
                        // the package has been uninstalled since the change was recorded, the
                        // catch block logs it and skips both access points and visibility for it.
                        applicationInfo = appInfoManager.getApplicationInfo(app, 128);
                        applicationInfo.getClass();
                    } catch (PackageManager.NameNotFoundException e) {
                        InstalledAppJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                                .withLogSite("com/google/android/partnersetup/InstalledAppJobService",
                                        "manageApp", 126, "InstalledAppJobService.kt")
                                .logFormat("Unable to find application info for app: %s", app);
                        continue;
                    }
                    Bundle metaData = applicationInfo.metaData;
                    // A package without metadata, or without the access-point key, goes straight
                    // on to the visibility step.
                    if (metaData != null
                            && applicationInfo.metaData.containsKey("com.google.android.partnersetup.RLZ_BOUNTY_ACCESS_POINT")) {
                        String accessPointString =
                                applicationInfo.metaData.getString("com.google.android.partnersetup.RLZ_BOUNTY_ACCESS_POINT");
                        if (accessPointString != null) {
                            // Example: the value "a,b,," splits into [a, b, "", ""] if the
                            // splitter keeps empty pieces. Walking backwards, the first non-empty
                            // piece is "b". After previous() returns it, nextIndex() is 1, so the
                            // first 2 entries [a, b] are kept. If every piece is empty, trimmed
                            // stays the empty collection and no access points are registered.
                            List parts = new Splitter(",").split(accessPointString);
                            // Drop trailing empty entries.
                            Collection trimmed = EmptyCollection.INSTANCE;
                            if (!parts.isEmpty()) {
                                ListIterator partIterator = parts.listIterator(parts.size());
                                while (partIterator.hasPrevious()) {
                                    if (((String) partIterator.previous()).length() != 0) {
                                        trimmed = Preconditions.take(parts, partIterator.nextIndex() + 1);
                                        break;
                                    }
                                }
                            }
                            String[] accessPoints = (String[]) trimmed.toArray(new String[0]);
                            PrefsStore accessPointPrefs = service.prefs;
                            if (accessPointPrefs == null) {
                                Preconditions.throwUninitialized("prefs");
                                accessPointPrefs = null;
                            }
                            // Registration happens only when hasNewAccessPoints reports something
                            // new compared with prefs. In that case every access point in the list
                            // is registered again, not just the new ones, and each registration
                            // goes through the installedAppTracker scheduler.
                            if (RlzHelper.hasNewAccessPoints(accessPoints, accessPointPrefs)) {
                                for (String accessPoint : accessPoints) {
                                    ContentResolver resolver = service.getContentResolver();
                                    resolver.getClass();
                                    Scheduler scheduler = service.installedAppTracker;
                                    if (scheduler == null) {
                                        Preconditions.throwUninitialized("scheduler");
                                        scheduler = null;
                                    }
                                    RlzHelper.registerAccessPoint(resolver, accessPoint, scheduler);
                                }
                            }
                        }
                    }
                    try {
                        PackageManager packageInfoManager = service.packageManager;
                        if (packageInfoManager == null) {
                            Preconditions.throwUninitialized("packageManager");
                            packageInfoManager = null;
                        }
                        // A NameNotFoundException from this lookup jumps to the final catch block,
                        // which logs it and moves on to the next package. The access points
                        // registered above stay registered.
                        PackageInfo packageInfo = packageInfoManager.getPackageInfo(app, 0);
                        VisibilitySettings visibilitySettings = AppVisibility.settings;
                        RlzHelper helper = service.helper;
                        if (helper == null) {
                            Preconditions.throwUninitialized("partnersetupConfig");
                            helper = null;
                        }
                        helper.getClass();
                        SharedPreferences hidingPreferences = service.getSharedPreferences("ApplicationHidingPreferences", 0);
                        ContentResolver contentResolver = service.getContentResolver();
                        String packageName = applicationInfo.packageName;
                        packageName.getClass();
                        packageInfo.getClass();
                        long longVersionCode = packageInfo.getLongVersionCode();
                        AppHidingJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                                .withLogSite("com/google/android/partnersetup/AppHider",
                                        "setAppVisibility", 186, "AppHider.kt")
                                .log("Running setAppVisibility");
                        // The property defaults to "on", so hiding is turned off only when the
                        // property is set to exactly "off". The check is made inside the loop, so
                        // each package logs and skips on its own, and the loop still goes on to
                        // save the sequence.
                        if (Preconditions.areEqual("off", SystemProperties.get("ro.com.google.apphider", "on"))) {
                            AppHidingJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                                    .withLogSite("com/google/android/partnersetup/AppHider",
                                            "setAppVisibility", 191, "AppHider.kt")
                                    .log("AppHider is switched off - exit");
                            continue;
                        }
                        PackageManager appPackageManager = service.getPackageManager();
                        int storedVersion = OverrideStore.storedVersion(hidingPreferences);
                        int currentVersion = OverrideStore.currentVersion(contentResolver);
                        String storedDigest = OverrideStore.storedDigest(hidingPreferences);
                        String currentDigest = OverrideStore.currentDigest(contentResolver);
                        String overrideValue;
                        // No override is returned only when all three hold: the stored version is
                        // at least the current one, the stored and current digests differ, and the
                        // package is not the single exempt name. Example: stored 5, current 5 and
                        // different digests give null, so the package is skipped. Stored 4 and
                        // current 5 always return the override.
                        if (storedVersion >= currentVersion && (!Preconditions.areEqual(storedDigest, currentDigest)
                                && !Preconditions.areEqual(packageName, "com.android.vending"))) {
                            AppHidingJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                                    .withLogSite("com/google/android/partnersetup/AppHider",
                                            "getOverride", 109, "AppHider.kt")
                                    .logFormat("Not returning override for %s", packageName);
                            overrideValue = null;
                        } else {
                            AppHidingJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                                    .withLogSite("com/google/android/partnersetup/AppHider",
                                            "getOverride", 105, "AppHider.kt")
                                    .logFormat("Returning override for %s", packageName);
                            // Only overrides whose keys start with "gms_disable:com." are fetched.
                            // A package whose name does not start with "com." never finds an entry
                            // and gets null.
                            overrideValue = (String) OverrideStore.getOverridesByPrefix("gms_disable:com.", contentResolver)
                                    .get("gms_disable:".concat(packageName));
                        }
                        // Both a null value and an empty value count as no override.
                        if (TextUtils.isEmpty(overrideValue)) {
                            AppHidingJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                                    .withLogSite("com/google/android/partnersetup/AppHider",
                                            "setAppVisibility", 210, "AppHider.kt")
                                    .logFormat("Package %s has no override value", packageName);
                            continue;
                        }
                        // The override is recorded before it is parsed. A value that later fails
                        // to parse is therefore still recorded.
                        OverrideStore.recordOverride(packageName, hidingPreferences, contentResolver);
                        try {
                            appPackageManager.getClass();
                            // The package's long version code is passed to parse along with the
                            // value. A MalformedValueException is only logged, and the loop goes
                            // on to the next package.
                            AppVisibility.apply(appPackageManager, packageName,
                                    AppVisibility.parse(packageName, overrideValue, longVersionCode));
                        } catch (MalformedValueException e) {
                            AppHidingJobService.logger.atError().with(Logging.TAG, "GooglePartnerSetup")
                                    .withCause(e)
                                    .withLogSite("com/google/android/partnersetup/AppHider",
                                            "setAppVisibility", 207, "AppHider.kt")
                                    .logFormat("Malformed Gservices value for package %s", packageName);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        InstalledAppJobService.logger.atInfo().with(Logging.TAG, "GooglePartnerSetup")
                                .withLogSite("com/google/android/partnersetup/InstalledAppJobService",
                                        "manageApp", 159, "InstalledAppJobService.kt")
                                .logFormat("Unable to find package info for app: %s", app);
                    }
                }
                PrefsStore prefs2 = service.prefs;
                if (prefs2 == null) {
                    Preconditions.throwUninitialized("prefs");
                    prefs2 = null;
                }
                // The sequence number is saved only after every changed package has been handled.
                // If the loop throws first, it stays at its old value and the same packages come
                // back on the next run.
                prefs2.savePackageSequence(changedPackages.getSequenceNumber());
            }
            // This call runs whether or not any packages had changed.
            OverrideStore.onInstalledAppsChecked(service);
        } finally {
            // The second argument is true, which asks JobScheduler to reschedule the job. Because
            // it sits in finally, the job is also reported on failure, so it is never left
            // running.
            service.jobFinished(params, true);
        }
    }
}

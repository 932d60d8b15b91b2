/*
 * Robolectric tests of the app-hiding job: most tests install packages and Gservices values
 * through Hosts, schedule the job through ParcelCodec.scheduleAppHidingJob, run it by id through
 * Jobs, then check each package's enabled setting and the values kept in the
 * ApplicationHidingPreferences file. The remembered state (run count, home country, managed set)
 * carries from one run to the next, so a test can seed it before running the job. The last test
 * calls AppHider.setEnabled directly, with no job.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobService;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import unnamed.AppHider;
import unnamed.ParcelCodec;

/**
 * App hiding (job 12288): the default-hidden packages, the gms_disable rules and the country
 * lock, applied to the installed packages and remembered in the hiding preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHidingTest {
    /**
     * Jobs.run finds the scheduled job by this id, so it must equal the id scheduleAppHidingJob
     * uses.
     */
    private static final int JOB_ID = 12288;
    private static final int SYSTEM = ApplicationInfo.FLAG_SYSTEM;
    private static final String EARTH = "com.google.earth";
    private static final String MAPS = "com.google.android.apps.maps";
    private static final String VENDING = "com.android.vending";

    private Application app;
    private PackageManager pm;

    @Before
    public void setUp() {
        // Runs before the application and package manager are read, and before any test's
        // installPackage or putGservices call.
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
    }

    @Test
    public void hidingJobAppliesDefaultsAndRulesAndKeepsItsState() throws Exception {
        Hosts.installPackage(EARTH, 1, SYSTEM);
        Hosts.installPackage(MAPS, 150, SYSTEM);
        // MAPS is at version 150; of the clauses 0 and 100, the highest not above 150 is
        // 100:enabled, so MAPS ends enabled. EARTH has no rule and still ends disabled, as a
        // default-hidden package.
        Hosts.putGservices("gms_disable:" + MAPS, "0:disabled,100:enabled");
        Hosts.putGservices("device_country", "us");
        // Gservices holds the keys of other features too; only gms_disable rules are read here.
        Hosts.putGservices("rlz_enabled", "1");

        ParcelCodec.scheduleAppHidingJob(app);
        JobService service = Jobs.run(JOB_ID);

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getApplicationEnabledSetting(EARTH));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getApplicationEnabledSetting(MAPS));
        SharedPreferences prefs = prefs();
        // A first run counts 1 and stores the device_country value as the home country.
        assertEquals(1, prefs.getInt("hiding_run_count", 0));
        assertEquals("us", prefs.getString("home_country", null));
        assertEquals(new HashSet<>(Arrays.asList(EARTH, MAPS)),
                prefs.getStringSet("managed_apps", null));
        assertTrue(Jobs.finished(service));
    }

    @Test
    public void highestClauseNotAboveTheVersionWinsAndMalformedRulesChangeNothing()
            throws Exception {
        // Clauses out of order, so neither the first nor the last clause wins by position; the
        // version above the int range is read as a long.
        String rule = "5000000000:enabled,0:enabled,100:disabled";
        // Traced against the rule: a at 50 only reaches 0:enabled; b at 200 reaches 0 and 100, and
        // 100:disabled wins; c at 6,000,000,000 reaches all three, and 5000000000:enabled wins.
        Hosts.installPackage("com.google.a", 50, SYSTEM);
        Hosts.installPackage("com.google.b", 200, SYSTEM);
        Hosts.installPackage("com.google.c", 6_000_000_000L, SYSTEM);
        Hosts.installPackage("com.google.d", 200, SYSTEM);
        Hosts.putGservices("gms_disable:com.google.a", rule);
        Hosts.putGservices("gms_disable:com.google.b", rule);
        Hosts.putGservices("gms_disable:com.google.c", rule);
        // The clause "x" is not a number, so the whole rule is dropped and d keeps its default
        // state, although its first clause alone would disable it.
        Hosts.putGservices("gms_disable:com.google.d", "0:disabled,x:enabled");

        runJob();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getApplicationEnabledSetting("com.google.a"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getApplicationEnabledSetting("com.google.b"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getApplicationEnabledSetting("com.google.c"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getApplicationEnabledSetting("com.google.d"));
    }

    @Test
    public void afterTheLockCountInAnotherCountryOnlyVendingIsManaged() throws Exception {
        Hosts.installPackage(EARTH, 1, SYSTEM);
        Hosts.installPackage(VENDING, 1, SYSTEM);
        Hosts.installPackage(MAPS, 1, SYSTEM);
        Hosts.putGservices("gms_disable:" + MAPS, "0:disabled");
        // The stored run count already equals the lock count of 2, and the stored home country
        // "de" differs from "us". So EARTH and MAPS are left at default, only VENDING is enabled
        // and managed, and the count and home country are not rewritten.
        Hosts.putGservices("gms_disable:lock_count", "2");
        Hosts.putGservices("device_country", "us");
        prefs().edit().putInt("hiding_run_count", 2).putString("home_country", "de").commit();

        runJob();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getApplicationEnabledSetting(VENDING));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getApplicationEnabledSetting(EARTH));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getApplicationEnabledSetting(MAPS));
        assertEquals(new HashSet<>(Arrays.asList(VENDING)),
                prefs().getStringSet("managed_apps", null));
        assertEquals(2, prefs().getInt("hiding_run_count", 0));
        assertEquals("de", prefs().getString("home_country", null));
    }

    @Test
    public void updatedSystemAppsAndUnlistedUserAppsAreNeverDisabled() throws Exception {
        // An updated system app is never disabled, even one that is hidden by default, yet it is
        // still recorded in managed_apps.
        Hosts.installPackage(EARTH, 1, SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        // A user app on SDK 34 and later is disabled only when the package-list flag names it,
        // and that list is empty by default.
        Hosts.installPackage("com.example.user", 1, 0);
        Hosts.putGservices("gms_disable:com.example.user", "0:disabled");

        runJob();

        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getApplicationEnabledSetting(EARTH));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                pm.getApplicationEnabledSetting("com.example.user"));
        assertEquals(new HashSet<>(Arrays.asList(EARTH, "com.example.user")),
                prefs().getStringSet("managed_apps", null));
    }

    @Test
    public void managedAppsAddedLaterReachTheDisk() throws Exception {
        Hosts.installPackage(EARTH, 1, SYSTEM);
        Hosts.installPackage(MAPS, 1, SYSTEM);
        Hosts.putGservices("device_country", "us");
        // The first run records EARTH alone. The second run, after the MAPS rule appears, has to
        // add MAPS to the set that is already stored.
        runJob();
        Hosts.putGservices("gms_disable:" + MAPS, "0:disabled");

        runJob();

        // The XML file is read straight from disk rather than through SharedPreferences. That way
        // the check fails if the larger set reaches only the in-memory copy.
        File file = new File(app.getDataDir(), "shared_prefs/ApplicationHidingPreferences.xml");
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(MAPS));
    }

    @Test
    public void packageThatIsNotInstalledIsLoggedNotThrown() {
        // No exception may escape here. The test passes only if a log line begins with the
        // not-installed message for this package.
        AppHider.setEnabled(pm, "com.example.removed", true);

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.startsWith("Package com.example.removed not installed");
        }
        assertTrue(logged);
    }

    private void runJob() throws Exception {
        // Schedules before running, since Jobs.run can only run a scheduled job, and then requires
        // the job to report that it finished.
        ParcelCodec.scheduleAppHidingJob(app);
        assertTrue(Jobs.finished(Jobs.run(JOB_ID)));
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("ApplicationHidingPreferences", Context.MODE_PRIVATE);
    }
}

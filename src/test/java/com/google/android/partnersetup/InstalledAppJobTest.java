/*
 * Runs the installed-app job over the packages marked changed since the saved sequence. Each test
 * installs packages, marks them changed, schedules the periodic check and runs job 4096, then
 * checks the RLZ events, the enabled state of the packages, the sequence stored in the RLZ
 * preferences and the check that is scheduled next.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobService;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import unnamed.ParcelCodec;

/**
 * The installed-app check (job 4096) over the packages changed since the saved sequence:
 * RLZ install events from their meta-data, the gms_disable rule, the sequence and the next check.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledAppJobTest {
    private Application app;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        packages = shadowOf(app.getPackageManager());
        // Puts C1 on the access-point whitelist, so the search package's C1 access point yields an
        // event.
        Hosts.putGservices("rlz_ap_whitelist", "C1");
    }

    @Test
    public void changedPackagesGetInstallEventsAndHidingRulesAndCheckIsRearmed() throws Exception {
        // Installs a package whose meta-data lists access point C1.
        RlzReceiverTest.installWithAccessPoints("com.example.search", "C1");
        // A preinstalled (system) app: those are hidden without being on a list.
        Hosts.installPackage("com.example.hidden", 1, ApplicationInfo.FLAG_SYSTEM);
        // Both packages are recorded as changed at sequence 0.
        packages.addChangedPackage(0, "com.example.search");
        packages.addChangedPackage(0, "com.example.hidden");
        // A gms_disable rule for the hidden package; after the run that package is disabled.
        Hosts.putGservices("gms_disable:com.example.hidden", "0:disabled");
        ParcelCodec.schedulePeriodicPackageCheck(app);
        // The next check is armed with the interval as it is when the run ends.
        Hosts.putGservices("google_partner:installed_app_poll_interval", "7200000");

        JobService job = Jobs.run(4096);

        // Only the search package produces an RLZ event; the hidden package has no access points.
        assertEquals(Arrays.asList("C1I0"), RlzReceiverTest.events());
        RlzReceiverTest.assertEventPingScheduled();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getApplicationEnabledSetting("com.example.hidden"));
        // The job stores the sequence it reached, 1, so the next run starts from there.
        assertEquals(1, Hosts.rlzPrefs().getInt("packagesequence", -1));
        assertTrue(Jobs.finished(job));
        // 7,200,000 ms is two hours; it is read after scheduling, so the value at the end of the
        // run is the one used.
        assertEquals(7_200_000L, Jobs.scheduled(4096).getMinLatencyMillis());
    }

    @Test
    public void packageGoneSinceItChangedIsSkipped() throws Exception {
        // Marked changed but never installed: the job skips it, and the package after it is still
        // handled.
        packages.addChangedPackage(0, "com.example.gone");
        RlzReceiverTest.installWithAccessPoints("com.example.search", "C1");
        packages.addChangedPackage(0, "com.example.search");
        ParcelCodec.schedulePeriodicPackageCheck(app);

        JobService job = Jobs.run(4096);

        assertEquals(Arrays.asList("C1I0"), RlzReceiverTest.events());
        assertEquals(1, Hosts.rlzPrefs().getInt("packagesequence", -1));
        assertTrue(Jobs.finished(job));
    }
}

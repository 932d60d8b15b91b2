/*
 * Robolectric tests that send each action straight to RlzPingBroadcastReceiver, then drain the
 * main looper so the receiver has run before anything is asserted. Results are read back two ways:
 * through the events content provider, one string per row, and through the job scheduler, where
 * job 4097 is the ping. setUp puts only C1 on the Gservices access-point whitelist, so C1 is the
 * point that counts and C2 is one off the list. The helpers events, installWithAccessPoints and
 * assertEventPingScheduled are static and package-private.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * RlzPingBroadcastReceiver's actions, each sent to the receiver as registered: events rows
 * and the ping job (4097) as each branch says. ACTION_RLZ_UPLOAD is in RlzPingTest.
 */
@RunWith(RobolectricTestRunner.class)
public class RlzReceiverTest {
    private static final String PREFIX = "com.google.android.partnersetup.";
    /** rlz_delay_after_event's default, one day: an event ping goes no later than that. */
    private static final long EVENT_PING_MS = 86_400_000L;

    private Application app;

    @Before
    public void setUp() {
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        // Each test that expects a row uses C1 for this reason, and C2 is never whitelisted.
        Hosts.putGservices("rlz_ap_whitelist", "C1");
    }

    @Test
    public void activationOfWhitelistedAccessPointAddsInstallEventAndSchedulesEventPing() {
        send(new Intent(PREFIX + "ACTION_RLZ_ACTIVATION")
                .putExtra(PREFIX + "EXTRA_ACCESS_POINT", "C1"));

        assertEquals(Arrays.asList("C1I0"), events());
        assertEventPingScheduled();
    }

    @Test
    public void firstUseAddsFirstSearchEvent() {
        send(new Intent(PREFIX + "ACTION_RLZ_FIRST_USE")
                .putStringArrayListExtra(PREFIX + "EXTRA_ACCESS_POINTS",
                        new ArrayList<>(Arrays.asList("C1"))));

        // F is the first-use event type, and it gets the same one-day event ping as activation.
        assertEquals(Arrays.asList("C1F0"), events());
        assertEventPingScheduled();
    }

    @Test
    public void accessPointsOffTheWhitelistAddNothing() {
        send(new Intent(PREFIX + "ACTION_RLZ_ACTIVATION")
                .putExtra(PREFIX + "EXTRA_ACCESS_POINT", "C2"));
        // The list holds C1 and C2, yet no row is expected. One point off the whitelist therefore
        // drops the whole list, not just C2.
        send(new Intent(PREFIX + "ACTION_RLZ_FIRST_USE")
                .putStringArrayListExtra(PREFIX + "EXTRA_ACCESS_POINTS",
                        new ArrayList<>(Arrays.asList("C1", "C2"))));

        assertTrue(events().isEmpty());
        // Jobs.scheduled gives null for an id with no job, so no ping was scheduled either.
        assertNull(Jobs.scheduled(4097));
    }

    @Test
    public void bootResetsEventStatusAndPingsNow() {
        // A row with status 1 is stored first, and boot must set it back to 0, giving C1I0.
        Hosts.resolver().insert(RlzProtocol.Events.CONTENT_URI,
                RlzProvidersTest.values("ap", "C1", "event_type", "I", "status", 1));

        send(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(Arrays.asList("C1I0"), events());
        // A latency of 0 instead of EVENT_PING_MS: after boot the ping may start at once.
        assertEquals(0L, Jobs.scheduled(4097).getMinLatencyMillis());
    }

    @Test
    public void gservicesChangeScansPackagesForAccessPointsOnce() {
        installWithAccessPoints("com.example.search", "C1");

        send(new Intent("com.google.gservices.intent.action.GSERVICES_CHANGED"));

        assertEquals(Arrays.asList("C1I0"), events());
        assertEventPingScheduled();
        // The scan leaves an activated flag in the RLZ preferences, and the second half checks
        // that this flag stops any further scan.
        assertTrue(Hosts.rlzPrefs().getBoolean("activated", false));

        // Activated: later changes scan nothing.
        Hosts.resolver().delete(RlzProtocol.Events.CONTENT_URI, null, null);
        // Events and jobs are cleared, so any row or job seen after the next broadcast could only
        // come from a new scan.
        Jobs.scheduler().cancelAll();
        send(new Intent("com.google.gservices.intent.action.GSERVICES_CHANGED"));
        assertTrue(events().isEmpty());
        assertNull(Jobs.scheduled(4097));
    }

    /** Installs a package whose application meta-data names RLZ access points. */
    static void installWithAccessPoints(String packageName, String accessPoints) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString(PREFIX + "RLZ_BOUNTY_ACCESS_POINT", accessPoints);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Every events row as ap + event_type + status. */
    static ArrayList<String> events() {
        ArrayList<String> rows = new ArrayList<>();
        try (Cursor cursor = Hosts.resolver().query(RlzProtocol.Events.CONTENT_URI,
                new String[] {"ap", "event_type", "status"}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns come back in projection order, and status is read as an int, so it
                // appears as a digit.
                rows.add(cursor.getString(0) + cursor.getString(1) + cursor.getInt(2));
            }
        }
        return rows;
    }

    /**
     * Job 4097 must run RlzPingJobService and wait exactly EVENT_PING_MS before it may start.
     */
    static void assertEventPingScheduled() {
        JobInfo ping = Jobs.scheduled(4097);
        assertEquals(RlzPingJobService.class.getName(), ping.getService().getClassName());
        assertEquals(EVENT_PING_MS, ping.getMinLatencyMillis());
    }

    private void send(Intent intent) {
        // Setting the component makes the broadcast explicit, so it reaches this receiver whatever
        // its intent filters. Idling the main looper then runs onReceive before the caller
        // asserts.
        app.sendBroadcast(intent.setComponent(new ComponentName(app, RlzPingBroadcastReceiver.class)));
        ShadowLooper.idleMainLooper();
    }
}

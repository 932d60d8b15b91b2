/*
 * Runs the RLZ ping path end to end against RlzPingServer on loopback, which is reached because
 * setUp points AndroidHttpClient.PING_HOST_PROPERTY at the server's port. activate stores an
 * install event for a whitelisted access point and schedules job 4097. Running that job, or
 * sending ACTION_RLZ_UPLOAD, sends the query; on a valid answer the event row is removed, a ping
 * row is stored and backoff becomes 600. A tampered checksum keeps the event and schedules a
 * retry, doubling the stored backoff up to rlz_max_retry_interval. tearDown waits for ping
 * threads, so none of them writes into the next test.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.AndroidHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import unnamed.PendingPingThread;
import unnamed.RlzPingServer;
import unnamed.RlzPreferences;

/**
 * The ping job (4097) and ACTION_RLZ_UPLOAD send the pending events to the ping server
 * stand-in on loopback and store its answer; then the retry and the empty-ping rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RlzPingTest {
    private Application app;
    private RlzPingServer server;

    @Before
    public void setUp() throws Exception {
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        // The fixed brand code and serial give a known brand parameter and a known serial to
        // search the logs for.
        ShadowSystemProperties.override("ro.com.google.rlzbrandcode", "ABCD");
        ShadowBuild.setSerial("SERIAL0001");
        server = RlzPingServer.start();
        // Every ping in these tests goes to the loopback server through this property; tearDown
        // clears it again.
        System.setProperty(AndroidHttpClient.PING_HOST_PROPERTY, "127.0.0.1:" + server.port());
    }

    @After
    public void tearDown() throws InterruptedException {
        // A ping thread that outlives its test would write through its settings into the next one.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof PendingPingThread) {
                // Waits up to 10 seconds for each ping thread still alive.
                thread.join(10_000);
            }
        }
        System.clearProperty(AndroidHttpClient.PING_HOST_PROPERTY);
        server.stop();
    }

    @Test
    public void pingJobSendsPendingEventAndStoresAnswer() throws Exception {
        // Backoff starts at 2400, so the drop to 600 after a good answer can be seen.
        Hosts.rlzPrefs().edit().putInt("backoff", 2400).commit();
        activate("C1");

        JobService job = Jobs.run(4097);

        assertTrue(Jobs.finished(job));
        assertPingStored();
        assertEquals(600, Hosts.rlzPrefs().getInt("backoff", -1));
        // The guid hashes the serial so that it never shows; the log must not show it either.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("SERIAL0001"));
        }
    }

    @Test
    public void periodicPingKeepsEventsItDidNotSend() throws Exception {
        // An app row with nothing pending: the ping has rlz data to send but no events.
        Hosts.resolver().insert(RlzProtocol.Apps.CONTENT_URI,
                RlzProvidersTest.values("app_name", "C1", "current_rlz", "1C1ABCD", "status", 0));
        // An event another ping has taken (status 1) is not pending, so this ping is periodic.
        Hosts.resolver().insert(RlzProtocol.Events.CONTENT_URI,
                RlzProvidersTest.values("ap", "C2", "event_type", "I", "status", 1));
        // pingNow leads job 4097 to send one query with no events parameter and leaves the
        // status-1 event in place.
        new RlzPing.PingScheduler(app, (RlzPreferences) RlzPreferences.instance.get(app)).pingNow();

        Jobs.run(4097);

        assertEquals(1, server.queries().size());
        assertNull(ping(0).getQueryParameter("events"));
        assertEquals(1, count(RlzProtocol.Events.CONTENT_URI));
    }

    @Test
    public void brandCodeMapEntriesWithoutBrandCodeAreSkipped() throws Exception {
        // The map lists access point:brand entries split by commas; "C2", the empty entry and
        // "C3:" carry no brand and are skipped, so C1 maps to WXYZ instead of the ABCD system
        // brand.
        ShadowSystemProperties.override("ro.com.google.rlzbrandcodemap", "C2,,C1:WXYZ,C3:");
        activate("C1");

        Jobs.run(4097);

        assertEquals("WXYZ", ping(0).getQueryParameter("brand"));
    }

    @Test
    public void uploadBroadcastPingsOutsideTheJob() throws Exception {
        activate("C1");

        app.sendBroadcast(new Intent("com.google.android.partnersetup.ACTION_RLZ_UPLOAD")
                .setComponent(new ComponentName(app, RlzPingBroadcastReceiver.class)));
        ShadowLooper.idleMainLooper();
        // The upload runs on its own thread, so the test polls the pings table every 10 ms for up
        // to about 10 seconds.
        for (int waited = 0; count(RlzProtocol.Pings.CONTENT_URI) == 0 && waited < 10_000; waited += 10) {
            Thread.sleep(10);
        }

        assertPingStored();
    }

    @Test
    public void wrongChecksumKeepsEventAndRetriesWithDoubledBackoffUpToMaximum() throws Exception {
        // Caps the retry interval at 1500 seconds for the doubling checked below.
        Hosts.putGservices("rlz_max_retry_interval", "1500");
        server.setChecksumTampered(true);
        activate("C1");

        Jobs.run(4097);

        assertEquals(1, count(RlzProtocol.Events.CONTENT_URI));
        // First failure: the retry is scheduled in 600 s (600,000 ms) and backoff is doubled to
        // 1200. Second failure: the retry is scheduled in 1200 s and the doubled 2400 is capped to
        // 1500.
        assertEquals(600_000L, Jobs.scheduled(4097).getMinLatencyMillis());
        assertEquals(1200, Hosts.rlzPrefs().getInt("backoff", -1));

        Jobs.run(4097);

        assertEquals(2, server.queries().size());
        assertEquals(1, count(RlzProtocol.Events.CONTENT_URI));
        assertEquals(0, count(RlzProtocol.Pings.CONTENT_URI));
        assertEquals(1_200_000L, Jobs.scheduled(4097).getMinLatencyMillis());
        assertEquals(1500, Hosts.rlzPrefs().getInt("backoff", -1));
    }

    @Test
    public void noEventsAndNoAppsSendNothingAndFinish() throws Exception {
        new RlzPing.PingScheduler(app, (RlzPreferences) RlzPreferences.instance.get(app)).pingNow();

        JobService job = Jobs.run(4097);

        assertTrue(Jobs.finished(job));
        assertTrue(server.queries().isEmpty());
        // Only the next periodic ping is left: a week by default.
        assertEquals(604_800_000L, Jobs.scheduled(4097).getMinLatencyMillis());
    }

    /** ACTION_RLZ_ACTIVATION for a whitelisted access point: an install event and job 4097. */
    private void activate(String accessPoint) {
        // Only whitelisted access points produce an event, so the whitelist is set to the one
        // being activated.
        Hosts.putGservices("rlz_ap_whitelist", accessPoint);
        app.sendBroadcast(new Intent("com.google.android.partnersetup.ACTION_RLZ_ACTIVATION")
                .setComponent(new ComponentName(app, RlzPingBroadcastReceiver.class))
                .putExtra("com.google.android.partnersetup.EXTRA_ACCESS_POINT", accessPoint));
        ShadowLooper.idleMainLooper();
        assertNotNull(Jobs.scheduled(4097));
    }

    private void assertPingStored() {
        assertEquals(1, server.queries().size());
        Uri ping = ping(0);
        assertEquals("ABCD", ping.getQueryParameter("brand"));
        assertEquals("C1I", ping.getQueryParameter("events"));
        // The id parameter is 50 characters long; the serial itself must never appear in the logs.
        assertEquals(50, ping.getQueryParameter("id").length());
        assertFalse(ping.getQueryParameter("acap").isEmpty());
        assertFalse(ping.getQueryParameter("hl").isEmpty());

        // After success no event is left, while the C1 app row keeps its rlz 1C1ABCD and status 0.
        assertEquals(0, count(RlzProtocol.Events.CONTENT_URI));
        try (Cursor apps = Hosts.resolver().query(RlzProtocol.Apps.CONTENT_URI,
                new String[] {"app_name", "current_rlz", "status"}, null, null, null)) {
            assertTrue(apps.moveToFirst());
            assertEquals("C1", apps.getString(0));
            assertEquals("1C1ABCD", apps.getString(1));
            assertEquals(0, apps.getInt(2));
        }
        try (Cursor pings = Hosts.resolver().query(RlzProtocol.Pings.CONTENT_URI,
                new String[] {"contents", "result"}, null, null, null)) {
            assertTrue(pings.moveToFirst());
            // The stored contents are exactly the query string the server received, and the result
            // begins with the rlz, events and crc32 lines.
            assertEquals(ping.getQuery(), pings.getString(0));
            assertTrue(pings.getString(1).startsWith("rlzC1: 1C1ABCD\nevents: C1I\ncrc32: "));
        }
    }

    /** The ping the server received at that index, as a URI with its query. */
    private Uri ping(int index) {
        // The placeholder host only gives Uri.parse a full URI so that the query parameters can be
        // read.
        return Uri.parse("https://host/?" + server.queries().get(index));
    }

    /**
     * A null projection counts every row; the cursor is closed before the count is returned.
     */
    private static int count(Uri uri) {
        try (Cursor cursor = Hosts.resolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}

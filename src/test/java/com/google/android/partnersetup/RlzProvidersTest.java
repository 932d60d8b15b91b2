/*
 * Exercises RlzProvider and RlzAppProvider through the content resolver, plus one provider
 * instance built directly so its database state can be checked. Apps rows are unique by app_name,
 * pings are trimmed to rlz_max_table_size newest first, and events/pending returns the status-0
 * events joined with their app's current_rlz while marking them status 1. RlzAppProvider answers
 * an access-point path with its current rlz, empty when the access point is unknown and null when
 * rlz_enabled is false, and it stores app_installs rows with a timestamp. values is also used by
 * RlzPingTest.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import unnamed.RlzDatabaseHelper;

/**
 * RlzProvider (apps, pings, events, events/pending) and RlzAppProvider (the current rlz
 * per access point, app_installs), each through the ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class RlzProvidersTest {
    /**
     * RlzAppProvider's base URI: access-point and app_installs paths are appended to it, and app
     * changes notify URIs under it.
     */
    private static final Uri RLZ_APPS = RlzProtocol.Apps.RLZ_CONTENT_URI;

    private ContentResolver resolver;

    /**
     * Reads the arguments as key, value pairs at even and odd indexes and stores each value as its
     * String.valueOf, so 0 becomes "0".
     */
    static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    @Before
    public void setUp() {
        Hosts.install();
        resolver = Hosts.resolver();
    }

    @Test
    public void appsPingsAndEventsRoundTrip() {
        resolver.insert(RlzProtocol.Apps.CONTENT_URI,
                values("app_name", "C1", "current_rlz", "1C1OLD", "status", 0));
        // Same app_name C1 with a new rlz and status; the query below finds only this row.
        resolver.insert(RlzProtocol.Apps.CONTENT_URI,
                values("app_name", "C1", "current_rlz", "1C1NEW", "status", 1));
        resolver.insert(RlzProtocol.Events.CONTENT_URI, values("ap", "C1", "event_type", "I", "status", 0));
        // The returned URI names the inserted ping row, which is then queried directly.
        Uri ping = resolver.insert(RlzProtocol.Pings.CONTENT_URI,
                values("contents", "rep=3", "result", "crc32: 0", "time_completed", 5));

        // A second row with the same name replaces the first.
        try (Cursor apps = resolver.query(RlzProtocol.Apps.CONTENT_URI,
                new String[] {"current_rlz", "status"}, "app_name=?", new String[] {"C1"}, null)) {
            assertEquals(1, apps.getCount());
            apps.moveToFirst();
            assertEquals("1C1NEW", apps.getString(0));
            assertEquals(1, apps.getInt(1));
        }
        try (Cursor events = resolver.query(RlzProtocol.Events.CONTENT_URI,
                new String[] {"ap", "event_type", "status"}, null, null, null)) {
            assertTrue(events.moveToFirst());
            assertEquals("C1", events.getString(0));
            assertEquals("I", events.getString(1));
        }
        try (Cursor pings = resolver.query(ping, new String[] {"contents"}, null, null, null)) {
            assertTrue(pings.moveToFirst());
            assertEquals("rep=3", pings.getString(0));
        }
    }

    @Test
    public void pingsBeyondMaxTableSizeAreTrimmed() {
        // A cap of 3 with five inserts: pings 1 and 2 are dropped, and the query returns ping5,
        // ping4, ping3.
        Hosts.putGservices("rlz_max_table_size", "3");
        for (int i = 1; i <= 5; i++) {
            resolver.insert(RlzProtocol.Pings.CONTENT_URI,
                    values("contents", "ping" + i, "result", "ok", "time_completed", i));
        }

        try (Cursor pings = resolver.query(RlzProtocol.Pings.CONTENT_URI,
                new String[] {"contents"}, null, null, null)) {
            assertEquals(3, pings.getCount());
            pings.moveToFirst();
            // Newest first.
            assertEquals("ping5", pings.getString(0));
            pings.moveToLast();
            assertEquals("ping3", pings.getString(0));
        }
    }

    @Test
    public void pendingEventsAreJoinedWithTheirAppsAndMarkedInProgress() {
        resolver.insert(RlzProtocol.Apps.CONTENT_URI,
                values("app_name", "C1", "current_rlz", "1C1ABCD", "status", 0));
        resolver.insert(RlzProtocol.Events.CONTENT_URI, values("ap", "C1", "event_type", "F", "status", 0));
        resolver.insert(RlzProtocol.Events.CONTENT_URI, values("ap", "C2", "event_type", "I", "status", 0));
        // C3 is already status 1, so only C1 and C2 are pending; C2 has no app row, yet it still
        // comes back with a null current_rlz.
        resolver.insert(RlzProtocol.Events.CONTENT_URI, values("ap", "C3", "event_type", "I", "status", 1));

        Uri pending = Uri.withAppendedPath(RlzProtocol.Events.CONTENT_URI, "/pending");
        try (Cursor cursor = resolver.query(pending,
                new String[] {"events._id", "ap", "event_type", "current_rlz"}, null, null, null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("C1", cursor.getString(1));
            assertEquals("F", cursor.getString(2));
            assertEquals("1C1ABCD", cursor.getString(3));
            cursor.moveToNext();
            assertEquals("C2", cursor.getString(1));
            assertNull(cursor.getString(3));
        }
        // The pending query itself marked C1 and C2 as status 1, so together with C3 there are
        // three rows.
        try (Cursor status = resolver.query(RlzProtocol.Events.CONTENT_URI,
                new String[] {"status"}, "status=1", null, null)) {
            assertEquals(3, status.getCount());
        }
        // Nothing is pending any more: no row comes back and none changes.
        resolver.update(RlzProtocol.Events.CONTENT_URI, values("status", 2), "ap=?", new String[] {"C3"});
        try (Cursor cursor = resolver.query(pending, null, null, null, null)) {
            assertEquals(0, cursor.getCount());
        }
        try (Cursor status = resolver.query(RlzProtocol.Events.CONTENT_URI,
                new String[] {"status"}, "status=2", null, null)) {
            assertEquals(1, status.getCount());
        }
    }

    @Test
    public void failedPendingQueryEndsItsTransaction() {
        // Built directly rather than through the resolver, so that its dbHelper field can be read
        // afterwards.
        RlzProvider provider = Robolectric.setupContentProvider(RlzProvider.class);
        provider.insert(RlzProtocol.Events.CONTENT_URI, values("ap", "C1", "event_type", "I", "status", 0));
        Uri pending = Uri.withAppendedPath(RlzProtocol.Events.CONTENT_URI, "/pending");

        // An unknown column in the projection makes the pending query throw SQLException.
        assertThrows(SQLException.class,
                () -> provider.query(pending, new String[] {"no_such_column"}, null, null, null));

        RlzDatabaseHelper helper = ReflectionHelpers.getField(provider, "dbHelper");
        // The throw must not leave the writable database inside a transaction.
        assertFalse(helper.getWritableDatabase().inTransaction());
        // The events taken by the failed query stay pending.
        try (Cursor cursor = provider.query(pending, new String[] {"ap"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void appChangesNotifyTheNamesTheRowsHadBefore() {
        resolver.insert(RlzProtocol.Apps.CONTENT_URI,
                values("app_name", "C1", "current_rlz", "1C1ABCD", "status", 0));
        resolver.insert(RlzProtocol.Apps.CONTENT_URI,
                values("app_name", "C2", "current_rlz", "1C2ABCD", "status", 0));
        // Only notifications sent after this count, the ones from the update and the delete, are
        // inspected.
        int before = shadowOf(resolver).getNotifiedUris().size();

        // Renaming C1 to C3 must notify the old name C1, just as deleting C2 notifies C2.
        resolver.update(RlzProtocol.Apps.CONTENT_URI, values("app_name", "C3"), "app_name=?", new String[] {"C1"});
        resolver.delete(RlzProtocol.Apps.CONTENT_URI, "app_name=?", new String[] {"C2"});

        List<ShadowContentResolver.NotifiedUri> notifications = shadowOf(resolver).getNotifiedUris();
        List<Uri> notified = new ArrayList<>();
        for (ShadowContentResolver.NotifiedUri notification : notifications.subList(before, notifications.size())) {
            notified.add(notification.uri);
        }
        assertTrue(notified.toString(), notified.contains(Uri.withAppendedPath(RLZ_APPS, "C1")));
        assertTrue(notified.toString(), notified.contains(Uri.withAppendedPath(RLZ_APPS, "C2")));
    }

    @Test
    public void appProviderGivesCurrentRlzOfAccessPoint() {
        ShadowSystemProperties.override("ro.com.google.rlzbrandcode", "ABCD");

        // With no row for C1 the provider returns an empty string rather than null.
        assertEquals("", currentRlz("C1"));
        resolver.insert(RlzProtocol.Apps.CONTENT_URI,
                values("app_name", "C1", "current_rlz", "1C1ABCD", "status", 0));
        assertEquals("1C1ABCD", currentRlz("C1"));
        // The /peek suffix returns the same current rlz.
        assertEquals("1C1ABCD", currentRlz("C1/peek"));

        // Both the lower-case "c1" and "ABC" are rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> currentRlz("c1"));
        assertThrows(IllegalArgumentException.class, () -> currentRlz("ABC"));
    }

    @Test
    public void appProviderGivesNullWhileRlzIsOff() {
        ShadowSystemProperties.override("ro.com.google.rlzbrandcode", "ABCD");
        // With rlz_enabled set to false, the provider answers null even though a row is stored.
        Hosts.putGservices("rlz_enabled", "false");
        resolver.insert(RlzProtocol.Apps.CONTENT_URI,
                values("app_name", "C1", "current_rlz", "1C1ABCD", "status", 0));

        assertNull(currentRlz("C1"));
    }

    @Test
    public void appInstallsAreStoredAndQueriedByPackage() {
        // The app_installs path ends in the package name; that same URI is returned by insert and
        // used for the query.
        Uri installs = Uri.withAppendedPath(RLZ_APPS, "app_installs/com.example.app");
        long before = System.currentTimeMillis();

        Uri inserted = resolver.insert(installs,
                values("package", "com.example.app", "source", "store", "version_code", 42));

        assertEquals(installs, inserted);
        try (Cursor cursor = resolver.query(installs, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("com.example.app", cursor.getString(cursor.getColumnIndexOrThrow("package")));
            assertEquals("store", cursor.getString(cursor.getColumnIndexOrThrow("source")));
            assertEquals(42, cursor.getInt(cursor.getColumnIndexOrThrow("version_code")));
            // The test supplies no timestamp, so the provider fills it with a time no earlier than
            // the insert.
            assertTrue(cursor.getLong(cursor.getColumnIndexOrThrow("timestamp")) >= before);
        }
    }

    /**
     * Returns the first column of the first row; the resolver throws for rejected paths before any
     * cursor exists.
     */
    private String currentRlz(String path) {
        try (Cursor cursor = resolver.query(Uri.withAppendedPath(RLZ_APPS, path),
                null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}

/*
 * Exercises the dynamic-properties provider through the content resolver. setUp grants one package
 * read and write access by putting it into the static PermissionConfig maps, and tearDown empties
 * them so that no grant leaks into a later test. Each test sets the calling package on the
 * provider's shadow, then checks the effect of client_ids operations on name/value rows, or the
 * exceptions they throw.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ClientIdsContract;
import unnamed.PermissionConfig;

/**
 * The dynamic-properties provider: client_ids name/value rows behind its read and write access
 * check. The app grants no package; the tests grant one by putting it into the access maps.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicPropertiesProviderTest {
    private static final String AUTHORITY =
            "com.google.android.partnersetup.dynamicproperties.provider";
    private static final String GRANTED = "com.example.granted";

    private ContentResolver resolver;
    private ContentProvider provider;

    @Before
    public void setUp() {
        Hosts.install();
        resolver = Hosts.resolver();
        // The local provider instance is taken so that its shadow can set the calling package the
        // access check reads.
        provider = resolver.acquireContentProviderClient(AUTHORITY).getLocalContentProvider();
        // The default PermissionConfig is shared across tests; the empty value is what the grant
        // holds here.
        PermissionConfig.getDefaultInstance().readAccess.put(GRANTED, "");
        PermissionConfig.getDefaultInstance().writeAccess.put(GRANTED, "");
    }

    @After
    public void tearDown() {
        PermissionConfig.getDefaultInstance().readAccess.clear();
        PermissionConfig.getDefaultInstance().writeAccess.clear();
    }

    @Test
    public void grantedCallerInsertsQueriesUpdatesAndDeletesClientIds() {
        shadowOf(provider).setCallingPackage(GRANTED);

        // bulkInsert returns the number of rows inserted, here 2.
        assertEquals(2, resolver.bulkInsert(ClientIdsContract.CONTENT_URI,
                new ContentValues[] {row("search_client_id", "ms-a"), row("chrome_client_id", "ms-b")}));
        // Appending a name to the content URI addresses the single row with that name.
        Uri search = Uri.withAppendedPath(ClientIdsContract.CONTENT_URI, "search_client_id");
        assertEquals("ms-a", valueAt(search));
        try (Cursor all = resolver.query(ClientIdsContract.CONTENT_URI, null, null, null, "name")) {
            assertEquals(2, all.getCount());
        }

        ContentValues changed = new ContentValues();
        changed.put("value", "ms-c");
        // An update through the name URI changes exactly one row.
        assertEquals(1, resolver.update(search, changed, null, null));
        assertEquals("ms-c", valueAt(search));

        // The selection is null and the name goes in the selection args; only the Chrome row is
        // deleted, leaving one row.
        assertEquals(1, resolver.delete(ClientIdsContract.CONTENT_URI, null,
                new String[] {"chrome_client_id"}));
        try (Cursor all = resolver.query(ClientIdsContract.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, all.getCount());
        }
    }

    @Test
    public void callerNotGrantedOrUnknownIsRefusedReadsAndWrites() {
        // Null stands for a caller with no known package; both the unlisted package and the null
        // caller are refused.
        for (String caller : new String[] {"com.example.other", null}) {
            shadowOf(provider).setCallingPackage(caller);
            assertThrows(SecurityException.class,
                    () -> resolver.query(ClientIdsContract.CONTENT_URI, null, null, null, null));
            assertThrows(SecurityException.class,
                    () -> resolver.insert(ClientIdsContract.CONTENT_URI, row("client_id", "x")));
        }
    }

    @Test
    public void projectionOutsideNameAndValueIsRefused() {
        shadowOf(provider).setCallingPackage(GRANTED);
        // A row exists, so the refusal can only come from the projection and not from an empty
        // table.
        resolver.insert(ClientIdsContract.CONTENT_URI, row("client_id", "ms-a"));

        assertThrows(IllegalArgumentException.class, () -> resolver.query(
                ClientIdsContract.CONTENT_URI, new String[] {"rowid"}, null, null, null));
    }

    private static ContentValues row(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        return values;
    }

    /**
     * Fails unless the URI matches exactly one row, then returns that row's value.
     */
    private String valueAt(Uri uri) {
        try (Cursor cursor = resolver.query(uri, new String[] {"value"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }
}

/*
 * Builds RlzDebugActivity and RlzDebugViewListActivity with Robolectric and checks what they show
 * from the "RLZ" shared preferences, the Gservices rlz_* keys, the Partner client_id setting and
 * rows inserted through RlzProtocol URIs. The list screen is always built from the intent that a
 * button on the debug screen fires, so the VIEW_TYPE extra set by that button decides the list's
 * title and rows. The list loads its rows in an AsyncTask whose executor is paused. Each test
 * therefore calls finishLoading before it reads the list, and calls it again after changing the
 * sort order.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gsf.GoogleSettingsContract;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The RLZ debug screens, started the way a developer starts them, over RLZ preferences,
 * Gservices values and rows stored through RlzProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class RlzDebugTest {
    /**
     * Intent extra that tells the list screen which table to show; the pings button sends 0.
     */
    private static final String VIEW_TYPE = "com.google.android.partnersetup.intents.EXTRA_VIEW_TYPE";

    private Application app;
    /** The list screen loads its rows in an AsyncTask; the test runs it when it chooses. */
    private PausedExecutorService background;

    @Before
    public void setUp() {
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        background = new PausedExecutorService();
        // Sends every AsyncTask to the paused executor, so the list query runs only when
        // background.runAll is called.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    @Test
    public void showsRlzValuesAndSettingsAndWritesOemMode() {
        // commit writes synchronously, so the values are in place when the activity is built and
        // reads them.
        prefs().edit().putString("guid", "guid-1").putBoolean("activated", true)
                .putInt("backoff", 1200).commit();
        Hosts.putGservices("rlz_brand_code", "ABCD");
        Hosts.putGservices("rlz_enabled", "false");
        Hosts.putGservices("rlz_max_table_size", "30");
        Hosts.putGservices("rlz_ping_interval", "3600");
        // Shown as the first line of the client-ids dialog, "client_id set to: ms-android-x".
        GoogleSettingsContract.Partner.putString(Hosts.resolver(), "client_id", "ms-android-x");

        RlzDebugActivity activity = Robolectric.buildActivity(RlzDebugActivity.class).setup().get();

        assertEquals("ABCD", text(activity, R.id.brand_code));
        assertEquals("guid-1", text(activity, R.id.guid));
        // No pid preference is stored, so the screen falls back to "Unknown".
        assertEquals("Unknown", text(activity, R.id.pid));
        assertEquals("true", text(activity, R.id.activated));
        // The acap text must be a 1, seven capital letters, then 35; on failure the message shows
        // the actual text.
        assertTrue(text(activity, R.id.acap), text(activity, R.id.acap).matches("1[A-Z]{7}35"));
        assertFalse(text(activity, R.id.wake_time).isEmpty());
        assertEquals("1200", text(activity, R.id.backoff));
        assertEquals("false", text(activity, R.id.enabled));
        assertEquals("30", text(activity, R.id.max_table_size));
        assertEquals("3600", text(activity, R.id.ping_interval));
        // No Gservices value is set for these three, so the screen shows its defaults of 600,
        // 604800 and 86400.
        assertEquals("600", text(activity, R.id.initial_delay));
        assertEquals("604800", text(activity, R.id.max_retry_interval));
        assertEquals("86400", text(activity, R.id.delay_after_event));

        RadioGroup oem = activity.findViewById(R.id.oem);
        // oem_mode is unset, so the group starts on disabled; each radio click writes its choice
        // to the preference at once.
        assertEquals(R.id.oem_disabled, oem.getCheckedRadioButtonId());
        activity.findViewById(R.id.oem_enabled).performClick();
        assertTrue(prefs().getBoolean("oem_mode", false));
        activity.findViewById(R.id.oem_disabled).performClick();
        assertFalse(prefs().getBoolean("oem_mode", true));

        activity.findViewById(R.id.view_client_ids).performClick();
        // The client-ids button opens an AlertDialog, which ShadowAlertDialog returns as the
        // latest dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.startsWith("client_id set to: ms-android-x\n"));
        // The second client id has no stored value, so the dialog prints it as null.
        assertTrue(message, message.contains("program2 client id: null"));
    }

    @Test
    public void appsListShowsBothRowsSortsAndOpensDetail() {
        // Status 0 is shown as "Activated" and status 1 as "First search performed"; the returned
        // ids are compared with item ids and with the detail text.
        long y1 = insertApp("Y1", "1Y1ABCD_en", 0);
        long c1 = insertApp("C1", "1C1ABCD_en", 1);
        RlzDebugActivity debug = Robolectric.buildActivity(RlzDebugActivity.class).setup().get();

        debug.findViewById(R.id.view_applist).performClick();
        // Building the list activity with the started intent carries over the extras that the
        // button set.
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(RlzDebugViewListActivity.class.getName(), next.getComponent().getClassName());
        RlzDebugViewListActivity list =
                Robolectric.buildActivity(RlzDebugViewListActivity.class, next).setup().get();
        finishLoading();

        assertEquals("Apps", list.getTitle().toString());
        ListView rows = list.findViewById(R.id.viewlist);
        assertEquals(2, rows.getAdapter().getCount());
        // The first choice sorts by app name.
        assertRow(rows, 0, "C1 - First search performed", "Current RLZ: 1C1ABCD_en");
        assertRow(rows, 1, "Y1 - Activated", "Current RLZ: 1Y1ABCD_en");
        assertEquals(c1, rows.getAdapter().getItemId(0));

        Spinner order = list.findViewById(R.id.viewlist_select_order);
        assertEquals("Status", order.getAdapter().getItem(1));
        // Choosing Status starts a new query, so finishLoading runs again; after it, the status-0
        // row Y1 comes before the status-1 row C1.
        order.setSelection(1);
        finishLoading();
        assertRow(rows, 0, "Y1 - Activated", "Current RLZ: 1Y1ABCD_en");
        assertRow(rows, 1, "C1 - First search performed", "Current RLZ: 1C1ABCD_en");

        // Clicking a row opens a detail dialog built from that row's id, app name, current RLZ and
        // status text.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0,
                rows.getAdapter().getItemId(0));
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(detail);
        assertEquals("App ID: " + y1 + "\nApp name: Y1\nCurrent RLZ: 1Y1ABCD_en\nStatus: Activated",
                shadowOf(detail).getMessage().toString());
    }

    @Test
    public void emptyPingsTableShowsEmptyText() {
        RlzDebugActivity debug = Robolectric.buildActivity(RlzDebugActivity.class).setup().get();
        debug.findViewById(R.id.view_pinglist).performClick();
        Intent next = shadowOf(debug).getNextStartedActivity();
        // The pings button asks for view type 0, which the list screen titles "Pings".
        assertEquals(0, next.getIntExtra(VIEW_TYPE, -1));

        RlzDebugViewListActivity list =
                Robolectric.buildActivity(RlzDebugViewListActivity.class, next).setup().get();
        finishLoading();

        assertEquals("Pings", list.getTitle().toString());
        ListView rows = list.findViewById(R.id.viewlist);
        // A cursor is set on the adapter, so the load has finished; with zero rows the empty view
        // is visible and shows its text.
        assertNotNull(((android.widget.CursorAdapter) rows.getAdapter()).getCursor());
        assertEquals(0, rows.getAdapter().getCount());
        TextView empty = list.findViewById(R.id.viewlist_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No pings recorded.", empty.getText().toString());
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("RLZ", Context.MODE_PRIVATE);
    }

    /**
     * Inserts through RlzProvider and returns the new row's id, parsed from the last path segment
     * of the returned URI.
     */
    private long insertApp(String name, String rlz, int status) {
        ContentValues values = new ContentValues();
        values.put("app_name", name);
        values.put("current_rlz", rlz);
        values.put("status", status);
        return Long.parseLong(
                Hosts.resolver().insert(RlzProtocol.Apps.CONTENT_URI, values).getLastPathSegment());
    }

    /** Lets the spinner's selection start the query, runs it, then delivers its result. */
    private void finishLoading() {
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each row uses the two-line ids text1 and text2; getView with a null convertView builds a
     * fresh row to read.
     */
    private static void assertRow(ListView rows, int position, String line1, String line2) {
        ListAdapter adapter = rows.getAdapter();
        View row = adapter.getView(position, null, rows);
        assertEquals(line1, ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(line2, ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }
}

/*
 * Supplies the ping table's settings to a generic debug list activity: the content URI, a
 * projection of id and completion time, sort labels with matching SQL sort clauses, and a view
 * binder that formats each row. The sort labels and the sort-map keys line up by position, so
 * index 0 sorts by id and index 1 by completion time. Tapping a row queries that ping's full
 * record by id and shows it in a dialog.
 */
package com.google.android.partnersetup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * RlzViewPings Listview hook in DebugViewListActivity
 */
public class RlzDebugViewPingInfo implements RlzDebugViewListActivity.ViewInfo {

    /**
     * Shared by the detail text and the list binder; it formats stored completion times as epoch
     * milliseconds in the default locale's date-time style.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance();

    private Resources mResources;
    private Activity mActivity;
    /**
     * Built lazily on the first getSortOrderMap call and reused afterwards.
     */
    private Map<Integer, String> sortOrderMap;

    public RlzDebugViewPingInfo(Activity activity) {
        mResources = activity.getResources();
        mActivity = activity;
    }

    @Override
    public int getActivityTitleResource() {
        return R.string.rlz_debug_pinglist;
    }

    @Override
    public Uri getContentUri() {
        return RlzProtocol.Pings.CONTENT_URI;
    }

    @Override
    public int getDefaultSortOrder() {
        // Key 1 maps to "time_completed DESC" in getSortOrderMap, so the list opens with the most
        // recently completed pings first.
        return 1;
    }

    @Override
    public int getListEmptyStringResource() {
        return R.string.rlz_debug_pinglist_empty;
    }

    @Override
    public int[] getOutColumns() {
        // Positions pair with getProjection: _id fills text1 and time_completed fills text2.
        return new int[] { android.R.id.text1, android.R.id.text2 };
    }

    @Override
    public String[] getProjection() {
        return new String[] {
                "_id",
                "time_completed",
        };
    }

    @Override
    public String[] getSortColumns() {
        // Label order must match the sort-map keys: label 0 is the id sort and label 1 is the
        // completion-time sort.
        return new String[] {
                mResources.getString(R.string.rlz_debug_ping_id),
                mResources.getString(R.string.rlz_debug_time_completed),
        };
    }

    @Override
    public Map<Integer, String> getSortOrderMap() {
        if (sortOrderMap == null) {
            sortOrderMap = new HashMap<Integer, String>();
            sortOrderMap.put(Integer.valueOf(0), "_id ASC");
            sortOrderMap.put(Integer.valueOf(1), "time_completed DESC");
        }
        return sortOrderMap;
    }

    /**
     * Gets the string describing the contents of the specified ping.
     * @param id of ping row
     * @return "More Info" string of the ping info
     */
    public String getMoreInfo(long id) {
        String moreinfo = null;
        String[] projection = {
                "_id",
                "contents",
                "time_completed",
                "result"
        };

        Uri uri = ContentUris.withAppendedId(RlzProtocol.Pings.CONTENT_URI, id);
        // managedQuery ties the cursor's lifecycle to the activity, which is why it is not closed
        // here.
        Cursor cur = mActivity.managedQuery(uri, projection, null, null, null);

        if (cur != null && cur.moveToFirst()) {
            // Indices 0 to 3 follow the local projection order (id, contents, time, result), not
            // the list projection.
            moreinfo = mResources.getString(R.string.rlz_debug_ping_id) + ": "
                    + cur.getLong(0) + "\n"
                    + mResources.getString(R.string.rlz_debug_contents) + ": "
                    + cur.getString(1) + "\n"
                    + mResources.getString(R.string.rlz_debug_time_completed) + ": "
                    + dateFormat.format(cur.getLong(2)) + "\n"
                    + mResources.getString(R.string.rlz_debug_result) + ": "
                    + cur.getString(3);        } else {
            // A null cursor, or a row deleted since the list loaded, yields the read-failure text
            // rather than a null message.
            moreinfo = mResources.getString(R.string.rlz_debug_db_read_failed);
        }

        return moreinfo;
    }

    @Override
    public AdapterView.OnItemClickListener buildItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder moreInfo = new AlertDialog.Builder(mActivity);
                // The adapter passes the row id, so this re-queries the ping's full record instead
                // of reading the list cursor.
                moreInfo.setMessage(getMoreInfo(id));
                // With a null listener the button only dismisses the dialog.
                moreInfo.setNeutralButton(
                        mResources.getString(R.string.rlz_debug_close), null);
                moreInfo.show();
            }
        };
    }

    @Override
    public SimpleCursorAdapter.ViewBinder getViewBinder() {
        return new SimpleCursorAdapter.ViewBinder() {
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // Columns are told apart by index lookup, so each bound view gets a label prefix;
                // for example, id 7 becomes the ping-id label, a space and 7.
                if (columnIndex == cursor.getColumnIndex("_id")) {
                    String pingID =
                        mResources.getString(R.string.rlz_debug_ping_id)
                                + " "
                                + cursor.getInt(columnIndex);

                    ((TextView) view).setText(pingID);

                    return true;
                } else if (columnIndex == cursor.getColumnIndex("time_completed")) {
                    ((TextView) view).setText(
                            mResources.getString(R.string.rlz_debug_time_completed)
                                    + ": "
                                    + dateFormat.format(cursor.getLong(columnIndex)));
                    return true;
                }
                // Returning false for any other column lets SimpleCursorAdapter bind it with its
                // default text handling.
                return false;
            }
        };
    }
}

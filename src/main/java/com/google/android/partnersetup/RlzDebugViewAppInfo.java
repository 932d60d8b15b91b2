/*
 * Gives RlzDebugViewListActivity what it needs to list the apps table: content URI, projection,
 * target view ids, sort options and a ViewBinder. The projection and out-column arrays line up by
 * index, so app_name and status both go to text1 and current_rlz goes to text2. The ViewBinder
 * merges those first two into one line. Tapping a row queries that app by id and shows its fields
 * in a dialog.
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

import java.util.HashMap;
import java.util.Map;

public class RlzDebugViewAppInfo implements RlzDebugViewListActivity.ViewInfo {
    private Map<Integer, String> sortOrderMap;
    private Resources mResources;
    private Activity mActivity;

    public RlzDebugViewAppInfo(Activity activity) {
        mResources = activity.getResources();
        mActivity = activity;
    }

    public int getActivityTitleResource() {
        return R.string.rlz_debug_applist;
    }

    public Uri getContentUri() {
        return RlzProtocol.Apps.CONTENT_URI;
    }

    /**
     * 0 is a key into getSortOrderMap, so the list is sorted by app name by default.
     */
    public int getDefaultSortOrder() {
        return 0;
    }

    public int getListEmptyStringResource() {
        return R.string.rlz_debug_applist_empty;
    }

    public int[] getOutColumns() {
        return new int[] {android.R.id.text1, android.R.id.text1,
                android.R.id.text1, android.R.id.text2};
    }

    public String[] getProjection() {
        return new String[] {"_id",
                "app_name",
                "status",
                "current_rlz"};
    }

    /**
     * Labels follow the sort-map keys: index 0 is app name, 1 is status.
     */
    public String[] getSortColumns() {
        return new String[] {mResources.getString(R.string.rlz_debug_app_name),
                mResources.getString(R.string.rlz_debug_status)};
    }

    public Map<Integer, String> getSortOrderMap() {
        // The map is built on first use and the same instance is returned after that.
        if (sortOrderMap == null) {
            sortOrderMap = new HashMap<Integer, String>();
            sortOrderMap.put(0, "app_name ASC");
            sortOrderMap.put(1, "status ASC");
        }
        return sortOrderMap;
    }

    private String getMoreInfo(long id) {
        String[] projection =
                new String[] {"_id", "app_name",
                          "current_rlz", "status"};
        Uri uri = ContentUris.withAppendedId(RlzProtocol.Apps.CONTENT_URI, id);
        // managedQuery ties the cursor's lifecycle to the activity, which is why it is not closed
        // here.
        Cursor cur = mActivity.managedQuery(uri, projection, null, null, null);
        String s;
        // A null cursor, or no row for this id (for example, a row deleted after the list loaded),
        // gives the read-failed text.
        if (cur != null && cur.moveToFirst()) {
            s = mResources.getString(R.string.rlz_debug_app_id);
            s += ": " + cur.getLong(0);
            s += "\n" + mResources.getString(R.string.rlz_debug_app_name);
            s += ": " + cur.getString(1);
            s += "\n" + mResources.getString(R.string.rlz_debug_current_rlz);
            s += ": " + cur.getString(2);
            s += "\n" + mResources.getString(R.string.rlz_debug_status);
            // Status is stored as an integer and mapped to a string resource through
            // RlzProtocol.Apps.
            s += ": " + mResources.getString(RlzProtocol.Apps.getResourceIdForStatus(cur.getInt(3)));
        } else {
            s = mResources.getString(R.string.rlz_debug_db_read_failed);
        }
        return s;
    }

    public AdapterView.OnItemClickListener buildItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder moreInfo = new AlertDialog.Builder(mActivity);
                moreInfo.setMessage(getMoreInfo(id));
                moreInfo.setNeutralButton(mResources.getString(R.string.rlz_debug_close), null);
                moreInfo.show();
            }
        };
    }

    public SimpleCursorAdapter.ViewBinder getViewBinder() {
        return new SimpleCursorAdapter.ViewBinder() {
            // Because we tack two column strings into one we need to store one of them between
            // calls.
            private String accumulatedLine;

            public boolean setViewValue(android.view.View view, android.database.Cursor cursor,
                                        int columnIndex) {
                // _id is projected for the adapter. Returning true without doing anything stops
                // SimpleCursorAdapter from writing the id into text1.
                if (columnIndex == cursor.getColumnIndex("_id")) {
                    // Do Nothing
                } else if (columnIndex == cursor.getColumnIndex("app_name")) {
                    // Whichever of app_name or status arrives first is held until the other
                    // arrives, and the second one writes the line. Both orders print the name
                    // first, for example "browser - <status label>".
                    String s = cursor.getString(columnIndex);
                    if (accumulatedLine == null) {
                        accumulatedLine = s;
                    } else {
                        ((TextView) view).setText(s + " - " + accumulatedLine);
                        accumulatedLine = null;
                    }
                } else if (columnIndex == cursor.getColumnIndex("status")) {
                    String s = mResources.getString(
                            RlzProtocol.Apps.getResourceIdForStatus(cursor.getInt(columnIndex)));
                    if (accumulatedLine == null) {
                        accumulatedLine = s;
                    } else {
                        ((TextView) view).setText(accumulatedLine + " - " + s);
                        accumulatedLine = null;
                    }
                } else if (columnIndex == (cursor.getColumnIndex("current_rlz"))) {
                    ((TextView) view).setText(mResources.getString(
                            R.string.rlz_debug_current_rlz) + ": " + cursor.getString(columnIndex));
                } else {
                    // Columns not handled here return false, so the adapter falls back to its
                    // default binding.
                    return false;
                }
                return true;
            }
        };
    }

}

/*
 * Gives RlzDebugViewListActivity what it needs to list the events table: URI, projection, target
 * views, three sort options and a ViewBinder. ap and event_type both map to text1 and are merged
 * into "ap - event label", while status goes to text2 as a localized label. Rows have no click
 * action, because buildItemClickListener returns null.
 */
package com.google.android.partnersetup;

import android.app.Activity;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class RlzDebugViewEventInfo implements RlzDebugViewListActivity.ViewInfo {
    private Map<Integer, String> sortOrderMap;
    private Resources mResources;

    public RlzDebugViewEventInfo(Activity activity) {
        mResources = activity.getResources();
    }

    public int getActivityTitleResource() {
        return R.string.rlz_debug_eventlist;
    }

    public Uri getContentUri() {
        return RlzProtocol.Events.CONTENT_URI;
    }

    /**
     * Key 0 in the sort map, so events are sorted by access point by default.
     */
    public int getDefaultSortOrder() {
        return 0;
    }

    public int getListEmptyStringResource() {
        return R.string.rlz_debug_eventlist_empty;
    }

    public int[] getOutColumns() {
        return new int[] {android.R.id.text1, android.R.id.text1,
                android.R.id.text1, android.R.id.text2};
    }

    public String[] getProjection() {
        return new String[] {"_id",
                "ap",
                "event_type",
                "status"};
    }

    /**
     * The order matches sort-map keys 0 to 2: access point, event type, status.
     */
    public String[] getSortColumns() {
        return new String[] {mResources.getString(R.string.rlz_debug_access_point),
                mResources.getString(R.string.rlz_debug_event_type),
                mResources.getString(R.string.rlz_debug_status)};
    }

    public Map<Integer, String> getSortOrderMap() {
        if (sortOrderMap == null) {
            sortOrderMap = new HashMap<Integer, String>();
            sortOrderMap.put(0, "ap ASC");

            sortOrderMap.put(1, "event_type ASC");

            sortOrderMap.put(2, "status ASC");
        }
        return sortOrderMap;
    }

    public AdapterView.OnItemClickListener buildItemClickListener() {
        // Events have no per-row detail dialog, unlike the app list.
        return null;
    }

    public SimpleCursorAdapter.ViewBinder getViewBinder() {
        return new SimpleCursorAdapter.ViewBinder() {
            // Because we tack two column strings into one we need to store one of them between
            // calls.
            private String accumulatedLine;

            public boolean setViewValue(View view, Cursor cursor,
                                        int columnIndex) {
                // Claiming _id without doing anything stops the adapter from writing the id into
                // text1.
                if (columnIndex == cursor.getColumnIndex("_id")) {
                    // Do Nothing
                } else if (columnIndex == cursor.getColumnIndex("ap")) {
                    // The access point is kept as stored, while event_type is turned into a label
                    // through RlzProtocol.PingInfo. Whichever arrives second writes "ap - label",
                    // in either order.
                    String s = cursor.getString(columnIndex);
                    if (accumulatedLine == null) {
                        accumulatedLine = s;
                    } else {
                        ((TextView) view).setText(s + " - " + accumulatedLine);
                        accumulatedLine = null;
                    }
                } else if (columnIndex == cursor.getColumnIndex(
                        "event_type")) {
                    String s = mResources.getString(RlzProtocol.PingInfo.getResourceIdForEvent(
                            cursor.getString(columnIndex)));
                    if (accumulatedLine == null) {
                        accumulatedLine = s;
                    } else {
                        ((TextView) view).setText(accumulatedLine + " - " + s);
                        accumulatedLine = null;
                    }
                } else if (columnIndex == cursor.getColumnIndex("status")) {
                    ((TextView) view).setText(mResources.getString(
                            RlzProtocol.Events.getResourceIdForStatus(cursor.getInt(columnIndex))));
                } else {
                    // Columns outside the projection fall back to the adapter's default binding.
                    return false;
                }
                return true;
            }
        };
    }

}

package com.google.android.partnersetup;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

/**
 * This is the general Activity which handles viewing lists within the RLZ database.
 */
public class RlzDebugViewListActivity extends Activity {
    private ListView mList;
    private TextView mEmpty;
    private Spinner mSelectOrder;
    private SimpleCursorAdapter mAdapter;
    private ViewInfo mViewInfo;
    private Cursor mCursor;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.rlz_debug_view_list_activity);

        mSelectOrder = (Spinner)findViewById(R.id.viewlist_select_order);
        mList = (ListView)findViewById(R.id.viewlist);
        mEmpty = (TextView)findViewById(R.id.viewlist_empty);
        mList.setEmptyView(mEmpty);

        // A missing extra gives -1, which falls to the default branch.
        int viewType = getIntent().getIntExtra("com.google.android.partnersetup.intents.EXTRA_VIEW_TYPE", -1);
        switch (viewType) {
            case 0:
                mViewInfo = new RlzDebugViewPingInfo(this);
                break;
            case 1:
                mViewInfo = new RlzDebugViewAppInfo(this);
                break;
            case 2:
                mViewInfo = new RlzDebugViewEventInfo(this);
                break;
            default:
                Log.e("RlzDebugViewListActivity", "Unknown view type.");
                // With no ViewInfo, no adapter or spinner listener is set, so the screen shows
                // only the bare layout.
                return;
        }

        setTitle(mViewInfo.getActivityTitleResource());
        mEmpty.setText(mViewInfo.getListEmptyStringResource());

        // Starts with no cursor; the first query runs when the spinner reports a selection.
        mAdapter = new SimpleCursorAdapter(this,
                android.R.layout.two_line_list_item,
                null,
                mViewInfo.getProjection(),
                mViewInfo.getOutColumns());
        mAdapter.setViewBinder(mViewInfo.getViewBinder());
        mList.setAdapter(mAdapter);
        // May be null when the ViewInfo has no click action.
        mList.setOnItemClickListener(mViewInfo.buildItemClickListener());

        ArrayAdapter<String> sortChoices = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                mViewInfo.getSortColumns());
        sortChoices.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSelectOrder.setAdapter(sortChoices);
        mSelectOrder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The spinner position is used as the key into getSortOrderMap, so label order and
            // map keys must agree.
            public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... values) {
                        // The old cursor is taken out of the activity's management before it is
                        // replaced, because changeCursor closes it later; otherwise the activity
                        // would still try to manage a closed cursor.
                        stopManagingCursor(mCursor);
                        mCursor = managedQuery(mViewInfo.getContentUri(),
                                mViewInfo.getProjection(),
                                null,
                                null,
                                mViewInfo.getSortOrderMap().get(position));
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void value) {
                        // Runs on the UI thread; changeCursor swaps in the new cursor and closes
                        // the previous one.
                        mAdapter.changeCursor(mCursor);
                    }
                }.execute();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Selecting the default position triggers onItemSelected, which performs the first query.
        mSelectOrder.setSelection(mViewInfo.getDefaultSortOrder());
    }

    public interface ViewInfo {
        /**
         * Returns the resource ID of the string value for the activity's title.
         **/
        public int getActivityTitleResource();

        /**
         * Specifies the URI for the database.
         **/
        public Uri getContentUri();

        /**
         * Specifies the default sort order for when the Activity is initially opened.
         **/
        public int getDefaultSortOrder();

        /**
         * Returns the resource ID of the string value for when the list is empty.
         **/
        public int getListEmptyStringResource();

        /**
         * Returns the array of resource IDs which will be bound to the projected columns.
         * Currently every row in the data table is represented as a TwoLineListItem.
         **/
        public int[] getOutColumns();

        /**
         * Returns the array of columns the query would be interested in. Note that the order should
         * be the same as what getOutColumns returns.
         **/
        public String[] getProjection();

        /**
         * Returns the array containing the sort methods. This is used as a list of choices for the
         * user.
         **/
        public String[] getSortColumns();

        /**
         * Returns the SQL sort order string for each sort method. The corresponding
         * item to the selected sort method from getSortColumns() is picked by using the index it was
         * selected in the list.
         **/
        public Map<Integer, String> getSortOrderMap();

        /**
         * Specifies the ViewBinder. Uses the the projection columns as input columns.
         **/
        public SimpleCursorAdapter.ViewBinder getViewBinder();

        /**
         * Builds the OnItemClickListener. May return null if list items are not clickable.
         **/
        public AdapterView.OnItemClickListener buildItemClickListener();
    }
}

/*
 * Debug screen for the RLZ state. onCreate binds the views, makes the OEM radio group write back
 * through RlzPreferences, and sets buttons that either open RlzDebugViewListActivity with a
 * view-type extra or show client ids in a dialog. onResume re-reads every value from
 * RlzPreferences and the current Configuration each time the screen comes back. The OEM mode is
 * the only setting this screen changes; everything else is display.
 */
package com.google.android.partnersetup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.text.DateFormat;

import unnamed.ClientIdDebugInfo;

/**
 * This class lists the debugging information for the RLZ library
 */
public class RlzDebugActivity extends Activity {

    private RlzPreferences mRlzPreferences;
    private TextView mBrandCode;
    private TextView mGUID;
    private TextView mPID;
    private TextView mActivated;
    private TextView mACAP;
    private TextView mWakeTime;
    private TextView mBackoff;
    private RadioGroup mOEM;
    private TextView mEnabled;
    private TextView mMaxTableSize;
    private TextView mPingInterval;
    private TextView mInitialDelay;
    private TextView mMaxRetryInterval;
    private TextView mDelayAfterEvent;

    /**
     * Radio id, oem_enabled or oem_disabled, matching the last known OEM mode. Both the listener
     * and onResume set it.
     */
    private int current_oem_mode;
    /**
     * Cached "unknown" label, loaded lazily by getUnknownPropertyString.
     */
    private String unknownProperty;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.rlz_debug_activity);
        
        mRlzPreferences =  new RlzPreferences(this);
        
        mBrandCode = (TextView) findViewById(R.id.brand_code);
        mGUID = (TextView) findViewById(R.id.guid);
        mPID = (TextView) findViewById(R.id.pid);
        
        mActivated = (TextView) findViewById(R.id.activated);
        mACAP = (TextView) findViewById(R.id.acap);
        mWakeTime = (TextView) findViewById(R.id.wake_time);
        mBackoff = (TextView) findViewById(R.id.backoff);
        mOEM = (RadioGroup) findViewById(R.id.oem);
        // Any checked id other than oem_enabled, including -1 from a cleared group, is stored as
        // disabled. When onResume's check call changes the selection, it can also reach this
        // listener, which writes the same value back.
        mOEM.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean mode = false;
                if (checkedId == R.id.oem_enabled) {
                    current_oem_mode = R.id.oem_enabled;
                    mode = true;
                } else {
                    current_oem_mode = R.id.oem_disabled;
                }
                mRlzPreferences.setOEMMode(mode);
            }
        });
        
        mEnabled = (TextView) findViewById(R.id.enabled);
        mMaxTableSize = (TextView) findViewById(R.id.max_table_size);
        mPingInterval = (TextView) findViewById(R.id.ping_interval);
        mInitialDelay = (TextView) findViewById(R.id.initial_delay);
        mMaxRetryInterval = (TextView) findViewById(R.id.max_retry_interval);
        mDelayAfterEvent = (TextView) findViewById(R.id.delay_after_event);
        
        Button b = (Button) findViewById(R.id.view_applist);
        b.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RlzDebugActivity.this,
                        RlzDebugViewListActivity.class);
                // The list activity reads this extra to choose its table. Here 1 opens the app
                // list, and the buttons below pass 0 for pings and 2 for events.
                intent.putExtra("com.google.android.partnersetup.intents.EXTRA_VIEW_TYPE",
                        1);
                RlzDebugActivity.this.startActivity(intent);
            }
        });
        
        b = (Button) findViewById(R.id.view_pinglist);
        b.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RlzDebugActivity.this,
                        RlzDebugViewListActivity.class);
                intent.putExtra("com.google.android.partnersetup.intents.EXTRA_VIEW_TYPE",
                        0);
                RlzDebugActivity.this.startActivity(intent);
            }
        });
        
        b = (Button) findViewById(R.id.view_eventlist);
        b.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(RlzDebugActivity.this,
                        RlzDebugViewListActivity.class);
                intent.putExtra("com.google.android.partnersetup.intents.EXTRA_VIEW_TYPE",
                        2);
                RlzDebugActivity.this.startActivity(intent);
            }
        });

        b = (Button) findViewById(R.id.view_client_ids);
        b.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The client id text is rebuilt on every click, so the dialog shows current
                // values. The close button has a null listener and only dismisses.
                new AlertDialog.Builder(RlzDebugActivity.this)
                    .setTitle(getResources().getString(R.string.rlz_debug_client_ids))
                    .setMessage((CharSequence) new ClientIdDebugInfo(RlzDebugActivity.this).get())
                    .setNeutralButton(getResources().getString(R.string.rlz_debug_close), null)
                    .create()
                    .show();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // All fields are refreshed on each resume rather than once in onCreate, so changes made
        // while a list screen was open are shown on return.
        mBrandCode.setText(mRlzPreferences.getBrandCode());
        
        String guid = mRlzPreferences.getDeviceGUID();
        // A missing GUID or PID shows the localized unknown-property label instead of an empty
        // field.
        if (guid == null)
            guid = getUnknownPropertyString();
        mGUID.setText(guid);

        String pid = mRlzPreferences.getDevicePID();
        if (pid == null)
            pid = getUnknownPropertyString();            
        mPID.setText(pid);        
        
        mActivated.setText(Boolean.toString(mRlzPreferences.isActivationPingPrepared()));

        // The ACAP is computed from the live resources Configuration, not read from preferences,
        // so it reflects the device as currently configured.
        mACAP.setText(RlzAcap.generateAcap(getResources().getConfiguration()));

        // the wake time is in milliseconds since the epoch
        long wakeTimeMillisSinceEpoch = mRlzPreferences.getAlarmWakeTime();
        // Formats in the default locale's date-and-time style. A stored wake time of 0 would show
        // as the start of the epoch.
        DateFormat format = DateFormat.getDateTimeInstance();
        String dateString = format.format(wakeTimeMillisSinceEpoch);
        mWakeTime.setText(dateString);
        
        int backoffSeconds;
        backoffSeconds = mRlzPreferences.getBackoffTime();
        // Shown as a raw count of seconds, with no unit or formatting.
        mBackoff.setText(Integer.toString(backoffSeconds));
        
        boolean oem_pref = mRlzPreferences.isOEMModeEnabled();
        current_oem_mode = oem_pref ? R.id.oem_enabled : R.id.oem_disabled;
        mOEM.check(current_oem_mode);

        mEnabled.setText(Boolean.toString(mRlzPreferences.isRlzEnabledGservices()));

        mMaxTableSize.setText(Integer.toString(mRlzPreferences.getMaxTableSize()));

        mPingInterval.setText(Integer.toString(mRlzPreferences.getPingInterval()));

        mInitialDelay.setText(Integer.toString(mRlzPreferences.getInitialDelay()));

        mMaxRetryInterval.setText(Integer.toString(mRlzPreferences.getMaxRetryInterval()));

        mDelayAfterEvent.setText(Integer.toString(mRlzPreferences.getDelayAfterEvent()));

    }

    private String getUnknownPropertyString() {
        // The resource lookup happens once; later calls reuse the cached string.
        if (unknownProperty == null) {
            unknownProperty = getResources().getString(R.string.rlz_debug_unknown_property);
        }
        return unknownProperty;
    }
}

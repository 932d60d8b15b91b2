package com.google.android.partnersetup;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * Handle system broadcasts related to running RLZ pings. This class receives
 * intents when boot has completed, when packages have been added to the system,
 * and when login accounts have changed, and both schedules new ping attempts and
 * starts RlzPingService when there are pending events.
 *
 */
public class RlzPingIntentService extends IntentService {

    public interface RlzAccountManagerInterface {
        Account[] getAccounts();
    }

    /**
     * Bound clients receive a binder that exposes no methods.
     */
    private final IBinder mBinder = new MyBinder();

    private RlzAccountManagerInterface mAccountManager;
    private RlzPingService.RlzPingSchedulerInterface mScheduler;
    private RlzPreferencesInterface mPreferences;

    /**
     * When false, the application scan runs on the calling thread and finishes before the event
     * ping is scheduled.
     */
    private boolean findAppsInNewThread = true;

    public RlzPingIntentService() {
        super("GooglePartnerSetup");
    }

    void setPreferences(RlzPreferencesInterface preferences) {
        mPreferences = preferences;
    }

    void setPingScheduler(RlzPingService.RlzPingSchedulerInterface scheduler) {
        mScheduler = scheduler;
    }

    void setAccountManager(RlzAccountManagerInterface accountManager) {
        mAccountManager = accountManager;
    }

    void setFindAppsInNewThreadFlag(boolean flag) {
        findAppsInNewThread = flag;
    }

    /**
     * Starts this service with the specified intent.
     *
     * @param context The context to run under.
     * @param intent The intent to start the service with.
     */
    public static void startRlzPingService(Context context, Intent intent) {
        Intent serviceIntent = new Intent(intent);
        serviceIntent.setClass(context, RlzPingIntentService.class);

        context.startService(serviceIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, one intent at a time.
        onHandleIntentWithContext(intent, this);
    }

    void onHandleIntentWithContext(Intent intent, final Context context) {
        if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
            Log.d("GooglePartnerSetup", "Handling intent " + intent);
        }

        // Defaults are created only when nothing was injected through the setters. Preferences
        // come first because the default scheduler is built from them.
        if (mPreferences == null) {
            mPreferences = new RlzPreferences(context);
        }

        if (mScheduler == null) {
            mScheduler = new RlzPingService.PingScheduler(context, mPreferences);
        }

        String action = intent.getAction();
        ContentResolver contentResolver = context.getContentResolver();

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // Try to send eligible event pings immediately if there are some.

            // Reset event retry status.
            ContentValues values = new ContentValues();
            // With no selection, every event row has its retry status reset to 0.
            values.put("status", Integer.valueOf(0));
            contentResolver.update(RlzProtocol.Events.CONTENT_URI, values, null, null);

            // Count pending events.
            Cursor eventCursor = contentResolver.query(
                    RlzProtocol.Events.CONTENT_URI,
                    new String[] {
                            "_id"
                    },
                    null, // selection
                    null, // selectionArgs
                    null); // sortOrder
            // Counts all stored events, whatever their status.
            int events = eventCursor.getCount();
            eventCursor.close();

            if (events > 0) {
                // Start RlzPingService to send them.
                context.startService(new Intent(context, RlzPingService.class));
            } else { // No pending events. Schedule a ping attempt later.
                mScheduler.reschedulePing();
            }
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo;
            try {
                // The package name is the scheme-specific part of the broadcast's data URI.
                appInfo = packageManager.getApplicationInfo(
                        intent.getData().getSchemeSpecificPart(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e1) {
                // Ignore if we failed to get information on the new packages.
                return;
            }

            // metaData is null when the package declares no meta-data at all.
            if (appInfo.metaData == null
                    || !appInfo.metaData.containsKey("com.google.android.partnersetup.RLZ_ACCESS_POINT")) {
                // Ignore if this newly added application is not associated
                // with an RLZ access point.
                return;
            }

            // If any we will have access point string.
            String accessPointString =
                    appInfo.metaData.getString("com.google.android.partnersetup.RLZ_ACCESS_POINT");

            // Check if the access point string is already present in the DB.
            Cursor apps = contentResolver.query(
                    RlzProtocol.Apps.CONTENT_URI,
                    new String[] {
                            "_id"
                    },
                    "app_name=?", // selection
                    new String[] {
                            accessPointString
                    },
                    null); // sort order

            // If not present add it an try to ping.
            if (apps.getCount() == 0) {
                // Only the first package that reports a given access point adds an install event.
                // Later installs with the same name add nothing.
                RlzPingService.addApplicationInstallEvent(contentResolver, accessPointString);

                // Schedule an event ping.
                mScheduler.scheduleEventPing();
            }
            // Closed on both paths, whether or not an event was added.
            apps.close();
        } else if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(action)) {
            if (mAccountManager == null) {
                mAccountManager = new RlzAccountManager(context);
            }

            Account[] accounts = mAccountManager.getAccounts();
            // With no "com.google" accounts, nothing is marked prepared, so a later account change
            // tries again.
            if (accounts == null || accounts.length <= 0) {
                return;
            }

            // The activation ping is already prepared. Don't do anything.
            if (mPreferences.isActivationPingPrepared()) {
                // Once prepared, later account changes skip the scan and the ping scheduling.
                return;
            }

            // Now is a good time to do an application scan
            Thread scanForApplications = new Thread() {
                @Override
                public void run() {
                    RlzPingService.addAllApplicationInstallEvents(
                            context.getPackageManager(), context.getContentResolver());
                }
            };

            // When threaded, the scan can still be running while the ping is scheduled and the
            // flag is set below.
            if (findAppsInNewThread) {
                scanForApplications.start();
            } else {
                scanForApplications.run();
            }

            // Schedule an event ping.
            mScheduler.scheduleEventPing();
            // Set last, so that returning early on an empty account list leaves this unset.
            mPreferences.setActivationPingPrepared(true);
        }
    }

    public final class MyBinder extends Binder {}

    /**
     * Real implementation of this that wraps AccountManager.getAccountsByType
     */
    private static class RlzAccountManager implements RlzAccountManagerInterface {
        private Context mContext;

        public RlzAccountManager(Context context) {
            mContext = context;
        }

        public Account[] getAccounts() {
            // Only accounts of type "com.google" are returned.
            return AccountManager.get(mContext).getAccountsByType("com.google");
        }
    }
}

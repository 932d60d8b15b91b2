/*
 * Handles RLZ broadcasts by turning them into event rows and ping scheduling through the
 * ContentResolver. Each onReceive first runs a one-time dispatch, then lazily builds
 * RlzPreferences and a PingScheduler that later broadcasts to the same instance reuse. A first
 * switch lets only four actions through and starts an upload ping directly for the upload action.
 * A second switch then handles the rest: it records first use events, or install events for
 * activation or for bounty metadata of installed apps, or after boot resets event status and
 * either pings now or reschedules. Access points from intent extras are only accepted after checks
 * against the settings.
 */
package com.google.android.partnersetup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import unnamed.Callback;
import unnamed.CollectionUtils;
import unnamed.EmptyCollection;
import unnamed.GooglePartnerSetupLogging;
import unnamed.Logger;
import unnamed.ParcelCodec;
import unnamed.PingFinishedListener;
import unnamed.RlzEventsContract;
import unnamed.RlzPingBroadcastReceiverBase;
import unnamed.RlzPinger;
import unnamed.RlzPreferences;
import unnamed.StringSplitter;
import unnamed.TextNormalizer;

/** Initiates RLZ ping. */
public final class RlzPingBroadcastReceiver extends RlzPingBroadcastReceiverBase {
    public static final Logger logger = Logger.forName("com/google/android/partnersetup/RlzPingBroadcastReceiver");

    private RlzPing.PingScheduler pingScheduler;

    private RlzPreferences settings;

    /**
     * The dispatch uses double-checked locking on injected and receiverLock, so concurrent
     * broadcasts do not both run it. Because injected is set only after dispatch returns, a
     * dispatch that throws is tried again by the next broadcast.
     */
    public final void onReceive(Context context, Intent intent) {
        if (!this.injected) {
            synchronized (this.receiverLock) {
                if (!this.injected) {
                    ((Callback) CollectionUtils.getEntryPoint(context)).dispatch();
                    this.injected = true;
                }
            }
        }
        logger.info().withSource(GooglePartnerSetupLogging.source, "RlzPingService").withLogSite("com/google/android/partnersetup/RlzPingBroadcastReceiver", "onReceive", 59, "RlzPingBroadcastReceiver.kt").log("RlzPingBroadcastReceiver.onReceive");
        // Settings and the scheduler are created lazily and then reused by later
        // broadcasts to this instance.
        if (this.settings == null) {
            Object instance = RlzPreferences.instance.get(context);
            this.settings = (RlzPreferences) instance;
        }
        if (this.pingScheduler == null) {
            this.pingScheduler = new RlzPing.PingScheduler(context, Objects.requireNonNull(this.settings));
        }

        String action = intent.getAction();
        ContentResolver resolver = context.getContentResolver();
        // A null action returns only after settings and the scheduler exist, so they are still set
        // up for later broadcasts.
        if (action == null) {
            return;
        }
        // This first switch is a filter: the four listed actions go on to the second switch, the
        // upload action starts a ping with a fresh RlzPinger and returns, and any other action is
        // ignored.
        switch (action) {
            case "android.intent.action.BOOT_COMPLETED":
            case "com.google.gservices.intent.action.GSERVICES_CHANGED":
            case "com.google.android.partnersetup.ACTION_RLZ_FIRST_USE":
            case "com.google.android.partnersetup.ACTION_RLZ_ACTIVATION":
                break;
            case "com.google.android.partnersetup.ACTION_RLZ_UPLOAD":
                new RlzPinger(context, new PingFinishedListener()).startPing(context);
                return;
            default:
                return;
        }
        switch (action) {
            case "com.google.android.partnersetup.ACTION_RLZ_FIRST_USE": {
                // The single extra is added only if it matches the whitelist, and the list extra
                // is added whole only if hasValidAccessPoint accepts it, so one bad entry drops
                // the entire list. An access point present in both extras is checked twice.
                Collection accessPoints = new ArrayList();
                String accessPointExtra = intent.getStringExtra("com.google.android.partnersetup.EXTRA_ACCESS_POINT");
                if (accessPointExtra != null && isValidAccessPoint(accessPointExtra)) {
                    accessPoints.add(accessPointExtra);
                }
                List accessPointsExtra = intent.getStringArrayListExtra("com.google.android.partnersetup.EXTRA_ACCESS_POINTS");
                if (accessPointsExtra != null && hasValidAccessPoint(accessPointsExtra)) {
                    accessPoints.addAll(accessPointsExtra);
                }
                Iterator iterator = accessPoints.iterator();
                while (iterator.hasNext()) {
                    String access_point = (String)iterator.next();
                    logger.info().withSource(GooglePartnerSetupLogging.source, "RlzPingService").withLogSite("com/google/android/partnersetup/RlzPingBroadcastReceiver", "addFirstUseEventIfNecessary", 203, "RlzPingBroadcastReceiver.kt").logFormat("Checking if first use event necessary for %s", access_point);
                    // Names are normalized before the apps lookup and the event insert, so the
                    // stored ap value is the normalized form even though the raw name was logged.
                    String normalizedAccessPoint = TextNormalizer.normalizeAppName(access_point);
                    Cursor appCursor = resolver.query(RlzProtocol.Apps.CONTENT_URI, new String[]{"status"}, "app_name=?", new String[]{normalizedAccessPoint}, null);
                    // A null cursor skips this access point without adding an event.
                    if (appCursor != null) {
                        // A first use event is needed when the app is not known yet or its status is 0.
                        int needsFirstUse;
                        try {
                            if (appCursor.getCount() == 0) {
                                needsFirstUse = 1;
                            } else {
                                needsFirstUse = 0;
                            }
                            if (needsFirstUse == 0) {
                                appCursor.moveToFirst();
                                int status = appCursor.getInt(0);
                                if (status == 0) {
                                    needsFirstUse = 1;
                                } else {
                                    needsFirstUse = 0;
                                }
                            }
                        } catch (Throwable th) {
                            // On any failure, the cursor is still closed through closeFinally in
                            // the finally block before the throwable propagates, and the loop
                            // stops.
                            try {
                                throw th;
                            } finally {
                                CollectionUtils.closeFinally(appCursor, th);
                            }
                        }
                        CollectionUtils.closeFinally(appCursor, null);
                        // Example: no apps row, or a row with status 0, inserts an F event with
                        // status 0 and asks for an event ping, while any other status adds
                        // nothing.
                        if (needsFirstUse != 0) {
                            logger.info().withSource(GooglePartnerSetupLogging.source, "RlzPingService").withLogSite("com/google/android/partnersetup/RlzPingBroadcastReceiver", "addFirstUseEventIfNecessary", 224, "RlzPingBroadcastReceiver.kt").logFormat("Adding first search for %s", normalizedAccessPoint);
                            ContentValues cv = new ContentValues();
                            cv.put("ap", normalizedAccessPoint);
                            cv.put("event_type", "F");
                            cv.put("status", Integer.valueOf(0));
                            resolver.insert(RlzEventsContract.CONTENT_URI, cv);
                            // scheduleEventPing runs once for each inserted event.
                            this.pingScheduler.scheduleEventPing();
                        }
                    }
                }
                return;
            }
            case "com.google.gservices.intent.action.GSERVICES_CHANGED": {
                // The scan happens only while activated is false. Afterwards activated is set
                // regardless of what was found, so later GSERVICES_CHANGED broadcasts return at
                // once.
                if (!settings.prefs.getBoolean("activated", false)) {
                    for (ApplicationInfo applicationInfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                        if (applicationInfo.metaData != null && applicationInfo.metaData.containsKey("com.google.android.partnersetup.RLZ_BOUNTY_ACCESS_POINT")) {
                            String bountyValue = applicationInfo.metaData.getString("com.google.android.partnersetup.RLZ_BOUNTY_ACCESS_POINT");
                            if (bountyValue != null) {
                                // Trailing empty entries are removed by walking back to the last
                                // non-empty one: for "AB,CD,," the entries are AB, CD, "" and "",
                                // previous() stops at CD, nextIndex() is 1, and take gets 2. A
                                // value made only of empty entries leaves the empty collection.
                                List entries = new StringSplitter(",").split(bountyValue);
                                // Drop trailing empty entries.
                                Collection accessPoints = EmptyCollection.EMPTY;
                                if (!entries.isEmpty()) {
                                    ListIterator iterator = entries.listIterator(entries.size());
                                    while (iterator.hasPrevious()) {
                                        if (((String) iterator.previous()).length() != 0) {
                                            accessPoints = CollectionUtils.take(entries, iterator.nextIndex() + 1);
                                            break;
                                        }
                                    }
                                }
                                String[] apArray = (String[]) accessPoints.toArray(new String[0]);
                                // Every entry of one app must pass matchesAllTags, otherwise none
                                // of that app's access points get an install event.
                                if (ParcelCodec.matchesAllTags(apArray, settings)) {
                                    for (String accessPoint : apArray) {
                                        ParcelCodec.addInstallEventIfNecessary(resolver, accessPoint, this.pingScheduler);
                                    }
                                }
                            }
                        }
                    }
                    // An event ping is requested once after the scan even if no app had the
                    // metadata, and apply saves activated asynchronously.
                    this.pingScheduler.scheduleEventPing();
                    SharedPreferences.Editor editor = settings.prefs.edit();
                    editor.putBoolean("activated", true);
                    editor.apply();
                    return;
                }
                return;
            }
            case "com.google.android.partnersetup.ACTION_RLZ_ACTIVATION": {
                // Extras are gathered under the same rules as for first use, but each accepted
                // access point goes straight to addInstallEventIfNecessary, which also receives
                // the scheduler.
                Collection accessPoints = new ArrayList();
                String accessPointExtra = intent.getStringExtra("com.google.android.partnersetup.EXTRA_ACCESS_POINT");
                if (accessPointExtra != null && isValidAccessPoint(accessPointExtra)) {
                    accessPoints.add(accessPointExtra);
                }
                List accessPointsExtra = intent.getStringArrayListExtra("com.google.android.partnersetup.EXTRA_ACCESS_POINTS");
                if (accessPointsExtra != null && (hasValidAccessPoint(accessPointsExtra))) {
                    accessPoints.addAll(accessPointsExtra);
                }
                Iterator iterator = accessPoints.iterator();
                while (iterator.hasNext()) {
                    String accessPoint = (String)iterator.next();
                    ParcelCodec.addInstallEventIfNecessary(resolver, accessPoint,
                            this.pingScheduler);
                }
                return;
            }
            case "android.intent.action.BOOT_COMPLETED": {
                // With a null selection the update sets status to 0 on every event row. After
                // that, the number of remaining rows decides between pingNow and reschedulePing.
                ContentValues updateValues = new ContentValues();
                updateValues.put("status", 0);
                Uri EVENT_CONTENT_URI = RlzEventsContract.CONTENT_URI;
                resolver.update(EVENT_CONTENT_URI, updateValues, null, null);
                Cursor cursor = resolver.query(EVENT_CONTENT_URI, new String[]{"_id"}, null, null, null);
                if (cursor != null) {
                    try {
                        // Remaining events lead to pingNow. No events, or a null cursor, lead to
                        // reschedulePing instead.
                        if (cursor.getCount() > 0) {
                            this.pingScheduler.pingNow();
                        } else {
                            this.pingScheduler.reschedulePing();
                        }
                    } catch (Throwable th2) {
                        try {
                            throw th2;
                        } finally {
                            CollectionUtils.closeFinally(cursor, th2);
                        }
                    }
                    CollectionUtils.closeFinally(cursor, null);
                } else {
                    this.pingScheduler.reschedulePing();
                }
                return;
            }
        }
    }

    /**
     * The list is checked as a whole through matchesAllTags with the current settings, and the
     * result decides whether all entries or none are used.
     */
    private final boolean hasValidAccessPoint(List<String> accessPoints) {
        String[] apPoints = new String[0];
        String[] apArray = accessPoints.toArray(apPoints);
        RlzPreferences prefs = this.settings;
        return ParcelCodec.matchesAllTags(apArray, prefs);
    }

    /**
     * This compares against a single whitelist value. Both sides are normalized, so differences
     * removed by TextNormalizer.normalizeAppName don't count.
     */
    private final boolean isValidAccessPoint(String access_point) {
        return CollectionUtils.equal(TextNormalizer.normalizeAppName(this.settings.getApWhitelist()), TextNormalizer.normalizeAppName(access_point));
    }
}

/*
 * Runs one upload pass on a background thread for an RlzPinger, reading its resolver, guid,
 * settings and listener. It first queries the pending events. With none, it sends a single ping
 * built from every app's current RLZ value. Otherwise it repeatedly gathers all pending rows into
 * one batch, sends it through sendPings, sets those rows' status back to 0 and queries again,
 * until no pending rows remain, a send fails or the acknowledged count shows no new rows. A
 * non-negative final result resets the stored backoff, and the listener's pingFinished is called
 * at the end of run.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;

import com.google.android.gsf.Gservices;
import com.google.android.partnersetup.RlzAcap;
import com.google.android.partnersetup.RlzProtocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/* Thread responsible for sending RLZ pings from the database. */
public final class PendingPingThread extends Thread {
    /**
     * Supplies the shared content resolver, guid, preferences and listener; sendPings on it also
     * changes the events, apps and ping rows this thread reads.
     */
    final RlzPinger pinger;
    /**
     * Used only to read the current resource Configuration that RlzAcap.generateAcap turns into a
     * value for each batch.
     */
    final Context context;

    public PendingPingThread(RlzPinger pinger, Context context) {
        this.pinger = pinger;
        this.context = context;
    }

    @Override
    public final void run() {
        int result;
        // Rows are read by index as id, ap, event type and current RLZ, so this order must match
        // the getLong and getString calls; the same projection is reused for every re-query.
        String[] columns = {"events._id", "ap", "event_type", "current_rlz"};
        Uri pendingUri = Uri.withAppendedPath(RlzEventsContract.CONTENT_URI, "/pending");
        Cursor cursor = pinger.resolver.query(
            pendingUri,
            columns,
            null,
            null,
            null
        );
        // getClass throws NullPointerException on a null cursor, which ends the thread before any
        // ping is sent or pingFinished is called.
        cursor.getClass();

        // Collect list info for the ping
        List<RlzRecord> records;
        StringBuilder whereClause;
        ArrayList selectionArgs;
        Configuration configuration;

        if (cursor.getCount() == 0) {
            // No pending events: ping the current RLZ of every app
            cursor.close();
            records = new ArrayList();
            String[] apColumns = {"app_name", "current_rlz"};
            ContentResolver resolver = pinger.resolver;
            resolver.getClass();
            cursor = resolver.query(
                RlzProtocol.Apps.CONTENT_URI,
                apColumns,
                null,
                null,
                null
            );
            
            while (true) {
                cursor.getClass();
                if (!cursor.moveToNext()) break;
                
                String appName = cursor.getString(0);
                String currentRlz = cursor.getString(1);
                // A null app_name or current_rlz makes requireNonNull throw and aborts the whole
                // run.
                records.add(new RlzRecord(
                    Objects.requireNonNull(appName),
                    Objects.requireNonNull(currentRlz)
                ));
            }
            cursor.close();
            
            List<RlzEvent> pingEvents = null;
            configuration = context.getResources().getConfiguration();
            configuration.getClass();
            
            // sendPings returns -1 when no URI got a CRC-verified reply, and then the backoff
            // reset below is skipped.
            result = pinger.sendPings(ParcelCodec.buildPingUris(
                pingEvents, records, pinger.guid,
                RlzAcap.generateAcap(configuration),
                pinger.settings
            ));
        } else {
            // Ping the pending events until no more are left
            result = -1;

            while (true) {
                cursor.getClass();
                if (cursor.getCount() <= 0) break;
                
                List<RlzEvent> events = new ArrayList<RlzEvent>();
                records = new ArrayList<RlzRecord>();
                whereClause = new StringBuilder();
                selectionArgs = new ArrayList();
                
                boolean firstRow = true;
                // Drains the whole cursor into one batch: each row adds an event, a record pairing
                // its ap with the current RLZ, and its id to the where clause; ids 3 and 7 give
                // "_id=? OR _id=?" with arguments "3" and "7".
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String ap = cursor.getString(1);
                    String eventType = cursor.getString(2);
                    String currentRlz = cursor.getString(3);
                    
                    // A missing current RLZ becomes an empty string so each event still has a
                    // record, whereas a null ap or event_type makes requireNonNull throw.
                    if (currentRlz == null) {
                        currentRlz = "";
                    }
                    
                    RlzEvent event = new RlzEvent(Objects.requireNonNull(ap), Objects.requireNonNull(eventType));
                    events.add(event);
                    records.add(new RlzRecord(ap, currentRlz));
                    
                    if (!firstRow) {
                        whereClause.append(" OR ");
                    }
                    firstRow = false;
                    whereClause.append("_id=?");
                    selectionArgs.add(String.valueOf(id));
                }
                
                cursor.deactivate();
                
                configuration = context.getResources().getConfiguration();
                configuration.getClass();
                
                result = pinger.sendPings(ParcelCodec.buildPingUris(
                    events, records, pinger.guid,
                    RlzAcap.generateAcap(configuration),
                    pinger.settings
                ));
                
                // Reset the status of the sent events
                ContentValues values = new ContentValues();
                values.put("status", Integer.valueOf(0));
                
                ContentResolver resolver = pinger.resolver;
                resolver.getClass();
                // Runs before the result is checked, so the batch's rows get status 0 even after a
                // failed send.
                resolver.update(
                    RlzEventsContract.CONTENT_URI,
                    values,
                    whereClause.toString(),
                    (String[]) selectionArgs.toArray(new String[0])
                );
                
                // A failed send ends the loop at once; sendPings has already scheduled a retry in
                // that case.
                if (result < 0) break;

                // Fewer events were acknowledged than sent, so every row left in the events table
                // is counted and added to the acknowledged count. With 5 sent and 3 acknowledged,
                // 2 remaining rows give 5, which is not above 5, so the loop stops. 4 remaining
                // rows give 7, so the pending rows are fetched again.
                if (result < events.size()) {
                    ContentResolver recheckResolver = pinger.resolver;
                    recheckResolver.getClass();
                    
                    int eventSize = events.size();
                    
                    try {
                        String[] recheckColumns = {"count(*)"};
                        Cursor recheckCursor = recheckResolver.query(
                            RlzEventsContract.CONTENT_URI,
                            recheckColumns,
                            null,
                            null,
                            null
                        );
                        
                        if (recheckCursor != null) {
                            int newResult;
                            try {
                                recheckCursor.moveToFirst();
                                int remaining = recheckCursor.getInt(0);
                                newResult = result + remaining;
                            } finally {
                                recheckCursor.close();
                            }
                            // Stop unless new events were queued while pinging
                            if (newResult <= eventSize) break;
                        }
                    } catch (RuntimeException e) {
                        // Counting failed; look at the pending events again
                    }
                }
                
                // Reached when every sent event was acknowledged, when the count showed extra
                // rows, or when counting failed; the new pending query decides whether another
                // batch goes out.
                cursor.close();
                cursor = pinger.resolver.query(
                    pendingUri,
                    columns,
                    null,
                    null,
                    null
                );
            }
            
            // Closes the last cursor, which was empty or whose batch ended the loop.
            cursor.close();
        }

        // Update backoff time
        if (result >= 0) {
            RlzPreferences preferences = pinger.settings;
            // Any non-negative result resets the backoff to rlz_initial_delay, 600 unless
            // Gservices holds another value. This includes 0 from an empty URI list.
            int initialDelay = Gservices.getInt(preferences.resolver, "rlz_initial_delay", 600);
            preferences.setBackoff(initialDelay);
        }

        // Reached on both branches after the backoff step; an exception thrown earlier in run
        // skips it.
        pinger.listener.pingFinished();
    }
}

package com.google.android.partnersetup;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.CharMatcher;
import com.google.common.base.Joiner;
import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Utility class that generates, schedules, and sends ping notifications to the server.
 */
public class RlzPing {
    private static Logger LOG = Logger.getLogger("RlzPingService");
    private RlzPreferencesInterface mRlzPreferences;
    private RlzPingSchedulerInterface mPingScheduler;
    private RlzPingCommunicatorInterface mPingCommunicator;
    private ContentResolver mResolver;
    private RlzPingListener mRlzPingListener;
    private String mMachineID;
    private String mBrandCode;

    private static final CharMatcher NOT_LETTER_OR_DIGIT =
            CharMatcher.javaLetterOrDigit().negate();

    public interface RlzPingListener {
        void pingFinished();
    }

    void setPingScheduler(RlzPingSchedulerInterface sched) {
        mPingScheduler = sched;
    }

    void setPreferences(RlzPreferencesInterface prefs) {
        mRlzPreferences = prefs;
    }

    void setPingCommunicator(RlzPingCommunicatorInterface comm) {
        mPingCommunicator = comm;
    }

    void setContentResolver(ContentResolver cr) {
        mResolver = cr;
    }

    /**
     * Creates an RlzPing with the default preferences, scheduler and communicator
     * @param c Context to use for scheduler and communicator
     * @param listener RLZ ping listener
     */
    RlzPing(Context c, RlzPingListener listener) {
        RlzPreferencesInterface rlzPreferences = new RlzPreferences(c);
        mRlzPreferences = rlzPreferences;
        mPingScheduler = new PingScheduler(c, rlzPreferences);
        mPingCommunicator = new PingCommunicator();
        mResolver = c.getContentResolver();
        mRlzPingListener = listener;
        // mRlzPreferences must be set first. The ID is generated once and afterwards reused from
        // the preferences.
        mMachineID = getAndSavePref(0);
        mBrandCode = rlzPreferences.getBrandCode();
    }

    /**
     * This leaves scheduler, preferences, communicator, resolver, machine ID and brand code null.
     * The setters must supply the first four before startPing, and with no machine ID buildPing
     * returns null.
     */
    RlzPing(RlzPingListener listener){
        mRlzPingListener = listener;
    }

    /**
     * Get and save preference specified by id. If the value isn't set,
     * a new value is generated and saved.
     *
     * @param id The ID of the pref to get/set (0 is the machine ID)
     * @return The fetched/generated value
     */
    private String getAndSavePref(int id) {
        // Any id other than 0 returns null.
        String val = null;
        // Right now, this only makes sense for the machine ID
        if (id == 0) {
            val = mRlzPreferences.getDeviceGUID();
            if (val == null) {
                val = generateMachineID();
                mRlzPreferences.setDeviceGUID(val);
            }
        }
        return val;
    }

    /**
     * Does the actual ping. doPing will query for pending events and send them,
     * or if there are no pending events, send a regular ping with all current RLZs.
     * While pending events are sent successfully, more pings will be done.
     *
     * The listener's pingFinished method is also called after the ping is finished
     * (regardless of it working or not)
     */
    private void doPing(Context c) {
        Cursor cur;
        String[] projection = new String[] {
                "events._id",
                "ap",
                "event_type",
                "current_rlz"
        };
        int numEventsProcessed = -1;
        Uri pending = Uri.withAppendedPath(RlzProtocol.Events.CONTENT_URI, "/pending");
        cur = mResolver.query(pending, projection, null, null, null);
        // If there are no pending events, send a periodic ping
        if (cur.getCount() != 0) {
            // The loop repeats until the pending query comes back empty or a break is hit; each
            // round re-reads the whole pending set.
            while (cur.getCount() > 0) {
                List<RlzProtocol.PingInfo.Event> events = new ArrayList<RlzProtocol.PingInfo.Event>();
                List<RlzProtocol.PingInfo.RLZ> rlzs = new ArrayList<RlzProtocol.PingInfo.RLZ>();
                StringBuilder eventsToClear = new StringBuilder();
                List<String> eventIDsToClear = new ArrayList<String>();
                boolean isFirst = true;
                while (cur.moveToNext()) {
                    long id = cur.getLong(0);
                    String ap = cur.getString(1);
                    String eventType = cur.getString(2);
                    String rlz = cur.getString(3);
                    // A null RLZ is sent as an empty string.
                    if (rlz == null) {
                        rlz = "";
                    }
                    events.add(new RlzProtocol.PingInfo.Event(ap, eventType));
                    rlzs.add(new RlzProtocol.PingInfo.RLZ(ap, rlz));
                    // Build a where clause matching this event
                    if (!isFirst) {
                        eventsToClear.append(" OR ");
                    }
                    eventsToClear.append("_id");
                    eventsToClear.append("=?");
                    eventIDsToClear.add(Long.toString(id));
                    isFirst = false;
                }
                cur.deactivate();
                Uri ping = buildPing(events, rlzs, mMachineID, mBrandCode,
                        RlzAcap.generateAcap(c.getResources().getConfiguration()));
                numEventsProcessed = tryPing(ping);
                // Update the status of the events that were just sent
                ContentValues values = new ContentValues();
                // Sent events get status 0 whether or not the ping worked. On success,
                // handlePingResult has already deleted the ones the server listed before this
                // update runs.
                values.put("status", 0);
                mResolver.update(RlzProtocol.Events.CONTENT_URI, values, eventsToClear.toString(),
                        eventIDsToClear.toArray(new String[0]));
                if (numEventsProcessed < 0) {
                    // If the ping failed, it has been rescheduled for retry;
                    // don't try to send any more events right now
                    break;
                } else if (numEventsProcessed < events.size()) {
                    // We didn't send all of the events; stop here depending on the
                    // current event count
                    if (eventsWereAdded(mResolver, numEventsProcessed, events.size())) {
                        break;
                    }
                }
                cur.close();
                cur = mResolver.query(pending, projection, null, null, null);
            }
            cur.close();
        } else {
            cur.close();
            // We iterate through all of the current RLZs because they can be affected by
            // a non-RLZ ping
            List<RlzProtocol.PingInfo.RLZ> rlzs = new ArrayList<RlzProtocol.PingInfo.RLZ>();
            final String[] rlzProj = {"app_name", "current_rlz"};
            cur = mResolver.query(RlzProtocol.Apps.CONTENT_URI, rlzProj, null, null, null);
            while (cur.moveToNext()) {
                rlzs.add(new RlzProtocol.PingInfo.RLZ(cur.getString(0), cur.getString(1)));
            }
            cur.close();
            Uri ping = buildPing(null, rlzs, mMachineID, mBrandCode,
                    RlzAcap.generateAcap(c.getResources().getConfiguration()));
            numEventsProcessed = tryPing(ping);
        }
        // If the ping succeeded, reset the backoff time
        if (numEventsProcessed >= 0) {
            mRlzPreferences.resetBackoffTime();
        }
        // The listener is called on the ping thread after every path that returns normally,
        // whether or not the ping worked.
        mRlzPingListener.pingFinished();
    }

    /**
     * Causes a ping request to happen; creates and starts a thread to complete the ping
     * (so this method will, and so should its caller, not block on IO)
     *
     * Also schedules the next ping
     */
    void startPing(final Context c) {
       // The periodic ping is scheduled before the enabled check, so a disabled device still keeps
       // a job queued and checks again later.
       if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
            Log.d("GooglePartnerSetup", "Starting ping");
        }
        // Schedule the next ping
        mPingScheduler.schedulePeriodicPing();
        // Return early if we're not enabled.
        if (!mRlzPreferences.isRlzEnabled()) {
            // When disabled, the listener is called on the caller's thread; otherwise it is called
            // from doPing on the new thread.
            mRlzPingListener.pingFinished();
        } else {
            Thread t = new Thread() {
                @Override
                public void run() {
                    doPing(c);
                }
            };
            t.start();
        }
    }

    /**
     * Returns true when processed events plus all rows now in the events table do not exceed the
     * number sent. For example, 3 processed + 2 left <= 5 sent returns true, while 3 + 4 > 5
     * returns false. An exception during the query also returns false, which lets doPing keep
     * looping.
     */
    private static boolean eventsWereAdded(ContentResolver cr, int numEventsProcessed,
            int numEventsRequested) {
        Cursor eventsCur = null;
        boolean result = false;
        try {
            eventsCur = cr.query(RlzProtocol.Events.CONTENT_URI, new String[] {"count(*)"}, null, null, null);
            eventsCur.moveToFirst();
            int count = eventsCur.getInt(0);
            if (numEventsProcessed + count <= numEventsRequested) {
                result = true;
            }
            if (eventsCur != null) {
                eventsCur.close();
            }
        } catch (Exception e) {
            if (eventsCur != null) {
                eventsCur.close();
            }
            return false;
        } catch (Throwable th) {
            if (eventsCur != null) {
                eventsCur.close();
            }
            throw th;
        }
        return result;
    }

    /**
     * Tries a ping by sending and saving result. On failure, a retry is scheduled using
     * the backoff logic.
     *
     * @param ping The ping to send
     * @return the number of events to clear if ping was successful, or -1 if the ping failed
     */
    private int tryPing(Uri ping) {
        int retVal = sendAndSavePing(ping);
        if (retVal < 0) {
            // Ping failed, schedule the retry
            mPingScheduler.scheduleRetryPing();
        }
        return retVal;
    }

    /**
     * Creates a ping Uri from the given lists of events and rlzs, and values of machineid and lang
     *
     * @param events A list of events represented by {@link RlzProtocol.PingInfo.Event} objects
     * @param rlzs A list of RLZs to send (should be all that are on the device in a periodic ping,
     *             or all of the affected rlzs in an event ping)
     * @param machineID The machine ID
     * @param brandCode The brand code to be reported
     * @param acap The ACAP value to be reported
     * @return A uri with properly urlencoded params
     */
    public static Uri buildPing(List<RlzProtocol.PingInfo.Event> events, List<RlzProtocol.PingInfo.RLZ> rlzs,
            String machineID, String brandCode, String acap) {
        // Without a machine ID no ping Uri is built, and callers get null.
        if (TextUtils.isEmpty(machineID)) {
            return null;
        }
        Uri.Builder ping = new Uri.Builder()
                .scheme("https")
                .authority("clients1.google.com")
                .path("/tools/pso/ping")
                .appendQueryParameter("rep", "3")
                .appendQueryParameter("as", "android")
                .appendQueryParameter("id", machineID)
                .appendQueryParameter("hl", getLanguage())
                .appendQueryParameter("acap", acap);
        // The brand parameter is left out when empty.
        if (!TextUtils.isEmpty(brandCode)) {
            ping = ping.appendQueryParameter("brand", brandCode);
        }
        // Null events leave out the parameter, but an empty list still sends "events" with an
        // empty value.
        if (events != null) {
            boolean firstEvent = true;
            StringBuilder allEvents = new StringBuilder();
            for (RlzProtocol.PingInfo.Event e : events) {
                if (!firstEvent) {
                    allEvents.append(",");
                }
                allEvents.append(e.getQueryString());
                firstEvent = false;
            }
            ping = ping.appendQueryParameter("events", allEvents.toString());
        }
        if (rlzs != null) {
            boolean firstRlz = true;
            StringBuilder allRLZs = new StringBuilder();
            for (RlzProtocol.PingInfo.RLZ r : rlzs) {
                if (!firstRlz) {
                    allRLZs.append(",");
                }
                allRLZs.append(r.getQueryString());
                firstRlz = false;
            }
            ping = ping.appendQueryParameter("rlz", allRLZs.toString());
        }
        // csd is always appended last, built from the Build fields.
        return ping.appendQueryParameter("csd",
                generateCustomDimensionValue(Build.BRAND, Build.DEVICE, Build.PRODUCT))
                .build();
    }

    /**
     * Sends the ping represented by the given Uri and saves answer to the ping DB.
     *
     * @param ping Uri obtained by e.g. {@link RlzPing#buildPing}
     * @return the number of events processed if ping succeeded, -1 if ping failed
     *         (no response, failed CRC check, or missing CRC)
     */
    private int sendAndSavePing(Uri ping) {
        String resp = mPingCommunicator.sendPingForResult(ping);
        // A missing response counts as failure, so tryPing schedules a retry.
        if (resp == null) {
            return -1;
        }
        StringBuilder accumulatedResponse = new StringBuilder();
        List<RlzProtocol.PingInfo.RLZ> rlzs = new ArrayList<RlzProtocol.PingInfo.RLZ>();
        List<RlzProtocol.PingInfo.Event> allEvents = new ArrayList<RlzProtocol.PingInfo.Event>();
        Map<String, String> apToEventMap = new HashMap<String, String>();

        Scanner scanner = new Scanner(resp);
        while (scanner.hasNextLine()) {
            String line = scanner.nextLine();
            // A line without exactly one ": " (no separator, or a value that itself contains ": ")
            // is not parsed, but it still counts toward the CRC.
            String[] keyVal = line.split(": ");
            if (keyVal.length != 2) {
                accumulatedResponse.append(line);
                accumulatedResponse.append("\n");
                continue;
            }
            String key = keyVal[0];
            String value = keyVal[1];

            // If this is the last line of the ping, validate the CRC
            // If invalid, do not process it
            if ("crc32".equals(key)) {
                // The CRC is read from the raw line after the "crc32: " prefix, not from the split
                // value. It is checked against every earlier line of the response, each ending in
                // "\n"; the crc32 line itself is not covered.
                String responseCrc = line.substring("crc32: ".length());
                if (!responseCrc.equals(calculateCrc(accumulatedResponse.toString()))) {
                    LOG.log(Level.SEVERE, "Response CRC check failed");
                    return -1;
                }
                // The crc32 line is appended only after the check passes, so the saved result
                // includes it.
                accumulatedResponse.append(line);
                accumulatedResponse.append("\n");
                // If the ping succeeded, clear the events from the DB that we sent,
                // parse and store the returned data
                int eventsHandled = handlePingResult(mResolver, allEvents, rlzs, apToEventMap);
                if (ping != null) {
                    savePingResult(ping.getQuery(), accumulatedResponse.toString());
                }
                return eventsHandled;
            }
            accumulatedResponse.append(line);
            accumulatedResponse.append("\n");
            if (key.startsWith("rlz")) {
                // A key such as "rlzC1" gives access point "C1".
                String ap = key.substring("rlz".length());
                rlzs.add(new RlzProtocol.PingInfo.RLZ(ap, value));
            } else if (key.startsWith("events")) {
                String[] events = value.split(",");
                for (String event : events) {
                    // Each comma-separated event is two characters of access point followed by the
                    // event type, so "C1F" gives ap "C1" and type "F". An entry shorter than two
                    // characters throws here.
                    String ap = event.substring(0, 2);
                    String eventType = event.substring(2);
                    allEvents.add(new RlzProtocol.PingInfo.Event(ap, eventType));
                    // Once an access point is mapped to "F" it stays that way; otherwise the last
                    // event type seen for it wins.
                    if (!"F".equals(apToEventMap.get(ap))) {
                        // If any of the events were failures, the ap failed
                        apToEventMap.put(ap, eventType);
                    }
                }
            }
        }
        // Invalid ping response because it has no CRC
        return -1;
    }

    /**
     * Saves into the ping results db the given result indexed by contents.
     *
     * In particular, inserts into the ping result a new entry with the given contents
     * and result strings.
     *
     * @param contents the query string of the ping request
     * @param result the saved response from the server to the RLZ ping request.
     */
    private void savePingResult(String contents, String result) {
        ContentValues cv = new ContentValues();
        cv.put("contents", contents);
        cv.put("result", result);
        cv.put("time_completed", System.currentTimeMillis());
        mResolver.insert(RlzProtocol.Pings.CONTENT_URI, cv);
    }

    /**
     * Handles a successful ping.
     *
     * Inserts the {@link RlzProtocol.PingInfo.RLZ}s from the ping into the app table, and deletes
     * any event that was sent in the beginning of the ping.
     *
     * @param cr Used for inserting into the app table and deleting events
     * @param allEvents The lits of events in the ping command
     * @param rlzs All of the RLZs received in the response from the server
     * @param apToEventMap mapping from APs that we sent events for to the event type sent
     * @return The number of events processed
     */
    private static int handlePingResult(ContentResolver cr, List<RlzProtocol.PingInfo.Event> allEvents,
            List<RlzProtocol.PingInfo.RLZ> rlzs, Map<String, String> apToEventMap) {
        StringBuilder eventsToClear = new StringBuilder();
        ArrayList<String> whereArgs = new ArrayList<String>();
        // Clear the events we just sent from the database with a single delete
        boolean isFirst = true;
        // Events are deleted by the (ap, event_type) pairs listed in the response, not by _id.
        // Every stored row with a matching pair is removed, including rows queued after the ping
        // was built.
        for (RlzProtocol.PingInfo.Event event : allEvents) {
            if (!isFirst) {
                eventsToClear.append(" OR ");
            }
            eventsToClear.append("(");
            eventsToClear.append("ap");
            eventsToClear.append("=? AND ");
            whereArgs.add(event.getAccessPoint());
            eventsToClear.append("event_type");
            eventsToClear.append("=?)");
            whereArgs.add(event.getEventType());
            isFirst = false;
        }
        // With no events listed the clause would be empty and match every row.
        if (!allEvents.isEmpty()) {
            cr.delete(RlzProtocol.Events.CONTENT_URI, eventsToClear.toString(),
                    whereArgs.toArray(new String[0]));
        }

        // For each rlz, update the database
        for (RlzProtocol.PingInfo.RLZ rlz : rlzs) {
            ContentValues cv = new ContentValues();
            String ap = rlz.getAccessPoint();
            cv.put("app_name", ap);
            cv.put("current_rlz", rlz.getRlzString());
            // Status derived from the event type sent for this access point
            cv.put("status", RlzProtocol.PingInfo.rlzStatusOfChar(apToEventMap.get(ap)));
            cr.insert(RlzProtocol.Apps.CONTENT_URI, cv);
        }

        // This counts the events the server listed, which doPing compares with how many it sent.
        return allEvents.size();
    }

    /**
     * Communication interface
     */
    public static interface RlzPingCommunicatorInterface {
        /**
         * Sends a ping and returns the server response
         * @param ping The ping to send
         * @return The server's response, or null if communication failed
         */
        public String sendPingForResult(Uri ping);
    }

    private static class PingCommunicator implements RlzPingCommunicatorInterface {
        @Override
        public String sendPingForResult(Uri ping) {
            AndroidHttpClient client = AndroidHttpClient.newInstance(
                    "Mozilla/4.0 (compatible; Win32)");
            HttpGet getRequest = new HttpGet(ping.toString());
            try {
                HttpResponse response = client.execute(getRequest);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200, including other 2xx codes, counts as failure.
                if (statusCode != HttpStatus.SC_OK) {
                    LOG.log(Level.SEVERE, "Error " + statusCode + " while sending ping.");
                    return null;
                }

                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    LOG.log(Level.SEVERE, "Null entity in response");
                    return null;
                }

                try{
                    return EntityUtils.toString(entity);
                } finally {
                    // This releases the connection even if reading the body throws.
                    entity.consumeContent();
                }
            } catch (IOException e) {
                getRequest.abort();
                LOG.log(Level.SEVERE, "I/O error while sending ping: " + e.getMessage());
            } catch (Exception e) {
                getRequest.abort();
                LOG.log(Level.SEVERE, "Error while sending ping: " + e.getMessage());
            } finally {
                // A new client is created for every ping, so it is closed every time.
                client.close();
            }
            return null;
        }

    }

    /**
     * Generates the CRC for the given string
     *
     * @param input The string to checksum
     * @return A string representing the calculated CRC
     */
    public static String calculateCrc(String input) {
        CRC32 crc = new CRC32();
        crc.reset();
        // Bytes come from the default charset (UTF-8 on Android), so the server's checksum must be
        // over the same bytes.
        crc.update(input.getBytes());
        // The result is lower-case hex without leading zeros, so a checksum of 0x0000abcd gives
        // "abcd". The server's value must match that exact form.
        return Long.toHexString(crc.getValue());
    }

    /**
     * Generates a dimension value string from an android.os.Build brand, device,
     * and product.
     *
     * @param brand
     * @param device
     * @param product
     * @return the lowercased string "brand_collapsed.device_collapsed.product_collapsed", where
     *        *_collapsed means the string where all runs of characters that are not letters/digits
     *        are collapsed into '_' (e.g. "htc_build" collapses to "htc_build" and
     *        "<gsm>phone-new@5fdf/g" collapses to "_gsm_phone_new_5fdf_g")
     */
    public static String generateCustomDimensionValue(String brand, String device, String product) {
        // In each field, every run of non-letter/digit characters becomes one '_', then the joined
        // result is lowercased. "Acme-Co", "x 1" and "p/q" give "acme_co.x_1.p_q".
        return Joiner.on('.').join(
                NOT_LETTER_OR_DIGIT.collapseFrom(brand, '_'),
                NOT_LETTER_OR_DIGIT.collapseFrom(device, '_'),
                NOT_LETTER_OR_DIGIT.collapseFrom(product, '_')).toLowerCase();
    }

    /**
     * Hashes the manufacturer, model, and serial, and converts to Base 32 to be used
     * as the Machine ID
     * @return A string representing Base 32 of a sha2 of the manufacturer, model, and serial
     */
    public static String generateMachineID() {
        // Build.getSerial() throws SecurityException if the app lacks permission to read the
        // serial.
        String sha256 = sha256Hash(String.format("%s|%s|%s",
                Build.MANUFACTURER, Build.MODEL, Build.getSerial()));
        // The ID is null when SHA-256 is unavailable.
        if (TextUtils.isEmpty(sha256)) {
            return null;
        } else {
            // SHA-256 gives 32 bytes, which Base32Hex encodes as 52 characters plus 4 "=" padding,
            // so the first 50 are always hash characters. The same manufacturer, model and serial
            // always give the same ID.
            return sha256.substring(0, 50);
        }

    }

    private static String sha256Hash(String input) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        digest.update(input.getBytes());
        byte[] messageDigest = digest.digest();

        // Base32Hex uses digits and upper-case A to V.
        return BaseEncoding.base32Hex().encode(messageDigest);
    }

    /**
     * Gets the language code of the default locale
     */
    public static String getLanguage() {
        return getLanguage(Locale.getDefault());
    }

    /**
     * Gets the language code for the given locale, with a country suffix for
     * Chinese and Portuguese, or "__" if the language code is not recognized
     */
    public static String getLanguage(Locale locale) {
        String language = locale.getLanguage();
        // Check for valid two letter or five letter code
        if (language.length() == 2 || (language.length() == 5 && language.charAt(2) == '-')) {
            // Special cases are Chinese (use 'cn' or 'tw' as simpl/tra suffix)
            // and Portuguese (use 'br' for Brazil or 'pt' for Portugal)
            String country = locale.getCountry().toLowerCase();
            if ("zh".equals(language)) {
                if ("cn".equals(country)) {
                    return "zh-CN";
                } else if ("tw".equals(country)) {
                    return "zh-TW";
                }
            } else if ("pt".equals(language)) {
                if ("br".equals(country)) {
                    return "pt-BR";
                } else if ("pt".equals(country)) {
                    return "pt-PT";
                }
            }
            return language;
        } else {
            // Unrecognized language code
            return "__";
        }
    }

    /**
     * An implementation of the RLZ ping scheduler. Uses Android's JobScheduler to schedule
     * pings locally.
     */
    public static class PingScheduler implements RlzPingSchedulerInterface {

        private Context mContext;
        private RlzPreferencesInterface mPreferences;

        public PingScheduler(Context c, RlzPreferencesInterface prefs) {
            mContext = c;
            mPreferences = prefs;
        }

        /**
         * The live code's form: its preferences class reads the same "RLZ" file and Gservices
         * keys as the older one this scheduler was written for.
         */
        public PingScheduler(Context c, unnamed.RlzPreferences prefs) {
            this(c, new RlzPreferences(c));
        }

        public void schedulePing(long time) {
            if (Log.isLoggable("GooglePartnerSetup", Log.DEBUG)) {
                Log.d("GooglePartnerSetup", "Scheduling Ping for " + new Date(System.currentTimeMillis() + time));
            }
            ComponentName serviceComponent = new ComponentName(mContext, RlzPingJobService.class);
            // The job ID is fixed, and scheduling replaces any pending job with the same ID.
            // Periodic, event, retry and immediate pings therefore share one slot, and the latest
            // call wins.
            JobInfo.Builder builder = new JobInfo.Builder(4097, serviceComponent);
            // Minimum latency equals the deadline, so the job waits on no other constraint and
            // runs at about the given delay.
            builder.setMinimumLatency(time);
            builder.setOverrideDeadline(time);

            JobScheduler jobScheduler = mContext.getSystemService(JobScheduler.class);
            jobScheduler.schedule(builder.build());
        }

        /**
         * Schedules the next periodic ping
         */
        @Override
        public void schedulePeriodicPing() {
            // The interval from preferences is in seconds.
            schedulePing(TimeUnit.SECONDS.toMillis(mPreferences.getPingInterval()));
        }

        @Override
        public void scheduleEventPing() {
            // The event ping goes at whichever comes first, the stored wake time or the post-event
            // delay. For example, a wake time 600 s away and a delay of 60 s give 60 000 ms.
            long scheduledTime = mPreferences.getAlarmWakeTime() - System.currentTimeMillis();
            long delayTime = TimeUnit.SECONDS.toMillis(mPreferences.getDelayAfterEvent());
            schedulePing(Math.min(scheduledTime, delayTime));
        }

        /**
         * Schedules a retry using a backoff time
         */
        @Override
        public void scheduleRetryPing() {
            // A retry uses the current backoff, then doubles it for the next failure (60, 120, 240
            // s). doPing resets it after a success.
            schedulePing(TimeUnit.SECONDS.toMillis(mPreferences.getBackoffTime()));
            mPreferences.doubleBackoffTime();
        }

        /**
         * Reschedules a ping that's supposed to happen periodically, probably
         * because the ping interval (or some other component of the time in which
         * to ping) changed
         *
         * If no ping was scheduled anyways, one will be scheduled by this method.
         */
        @Override
        public void reschedulePing() {
            // The wake time is absolute milliseconds, so subtracting now gives the delay.
            schedulePing(mPreferences.getAlarmWakeTime() - System.currentTimeMillis());
        }

        @Override
        public void pingNow() {
            schedulePing(0L);
        }
    }

    public interface RlzPingSchedulerInterface {
        /**
         * Schedules the next periodic/non-event ping
         */
        public void schedulePeriodicPing();

        /**
         * Schedules another event-based ping 
         */
        public void scheduleEventPing();

        /**
         * Schedules retry ping with whatever backoff is indicated by prefs. This method
         * modifies the preferences by doubling the backoff time
         */
        public void scheduleRetryPing();

        /**
         * Reschedules a ping that's supposed to happen periodically, probably
         * because the ping interval (or some other component of the time in which
         * to ping) changed
         */
        public void reschedulePing();

        /**
         * Pings now
         */
        public void pingNow();
    }
}

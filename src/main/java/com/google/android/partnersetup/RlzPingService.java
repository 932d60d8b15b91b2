package com.google.android.partnersetup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.partnersetup.RlzProtocol.Apps;
import com.google.android.partnersetup.RlzProtocol.Events;
import com.google.android.partnersetup.RlzProtocol.PingInfo;
import com.google.android.partnersetup.RlzProtocol.Pings;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.CRC32;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Handles all of the pings to the PSO servers.
 *
 * When the service is started:
 *   - The next periodic ping is scheduled (Gservices rlz_ping_interval).
 *   - If RLZ is disabled, the service stops.
 *   - Pending entries in the events table are sent out together with
 *     their current RLZ values, and the events and apps tables are
 *     updated from the response.
 *   - If there are no events to be sent out, the current RLZ values
 *     from the apps table are sent out.
 *   - Each verified response is saved in the pings table.
 *   - If a ping fails, a retry is scheduled with an increasing back-off.
 */

public class RlzPingService extends Service {

  public interface RlzPingSchedulerInterface {
    /**
     * Stands in for the default ping scheduling code used by the service.
     * @see com.google.android.partnersetup.RlzPingService.PingScheduler
     *
     */
    public void scheduleEventPing();
    public void schedulePeriodicPing();
    public void scheduleRetryPing();
    public void reschedulePing();
  }

  public interface RlzPingCommunicatorInterface {

    /**
     * Abstract wrapper for the method that handles pinging the PSO servers
     * @param ping URL containing all of the information to send to the
     * PSO servers.
     * @return String response to sending the ping. null will be returned
     * if there was an error.
     */
    public String sendPingForResult(Uri ping);
  }

  private static class PingCommunicator
                       implements RlzPingCommunicatorInterface {
    /**
     * Uses the class AndroidHTTPClient to send out pings.
     */
    public String sendPingForResult(Uri ping) {
      String responseBody = null;
      AndroidHttpClient client = AndroidHttpClient.newInstance(
          "Mozilla/4.0 (compatible; Win32)");
      HttpGet getMethod = new HttpGet(ping.toString());
      try {
        HttpResponse resp = client.execute(getMethod);
        int statusCode = resp.getStatusLine().getStatusCode();
        if (statusCode == HttpStatus.SC_OK) {
          HttpEntity entity = resp.getEntity();
          if (entity != null) {
            try {
              responseBody = EntityUtils.toString(entity);
            } finally {
              entity.consumeContent();
            }
          } else {
            LOG.log(Level.SEVERE, "Null entity in response");
          }
        } else {
          LOG.log(Level.SEVERE, "Error " + statusCode + " while sending ping.");
        }
      } catch (IOException e) {
        getMethod.abort();
        LOG.log(Level.SEVERE, "I/O error while sending ping: " +
                              e.getMessage());
      } catch (Exception e) {
        getMethod.abort();
        LOG.log(Level.SEVERE, "Error while sending ping: " +
                              e.getMessage());
      } finally {
        client.close();
      }
      return responseBody;
    }
  }

  private RlzPingCommunicatorInterface mPingCommunicator;

  private String mBrandCode;
  private String mMachineID;
  private String mPID;

  private static Logger LOG = Logger.getLogger("RlzPingService");

  private ContentResolver mResolver;
  private RlzPingSchedulerInterface mPingScheduler;
  private RlzPreferencesInterface mRlzPreferences;

  void setPingScheduler(RlzPingSchedulerInterface sched) {
    mPingScheduler = sched;
  }

  void setPreferences(RlzPreferencesInterface prefs) {
    mRlzPreferences = prefs;
  }

  void setPingCommunicator(RlzPingCommunicatorInterface comm) {
    mPingCommunicator = comm;
  }

  void setContentResolver(ContentResolver resolver) {
    mResolver = resolver;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // If certain variables have not already been set, set them by default.
    if (mRlzPreferences == null) mRlzPreferences = new RlzPreferences(this);
    if (mPingScheduler == null) mPingScheduler = new PingScheduler(this,
        mRlzPreferences);
    if (mPingCommunicator == null) mPingCommunicator = new PingCommunicator();
    if (mResolver == null) mResolver = this.getContentResolver();

    mMachineID = getAndSavePref(0);
    mPID = getAndSavePref(1);

    mBrandCode = mRlzPreferences.getBrandCode();
  }

  /**
   * Gets a particular preference and saves it to the
   * preferences file if it is not saved.
   * @param ID 0 for Machine ID; 1 for PID
   * @return String value of requested preference. Null if error occurs
   */
  private String getAndSavePref(int ID) {
    String val = null;
    switch (ID) {
      case 0:
        val = mRlzPreferences.getDeviceGUID();
        if (val == null) {
          val = generateMachineID(this);
          mRlzPreferences.setDeviceGUID(val);
        }
        break;
      case 1:
        val = mRlzPreferences.getDevicePID();
        if (val == null) {
          val = generatePID(this);
          mRlzPreferences.setDevicePID(val);
        }
        break;
    }
    return val;
  }

  /**
   * Adds the application install event into the events table.
   * @param resolver Instance of the ContentResolver
   * @param ap Access point of the application
   */
  public static void addApplicationInstallEvent(ContentResolver resolver,
                                                String ap) {
    // Add ap
    final ContentValues cv = new ContentValues();
    cv.put("ap", ap);
    cv.put("event_type", "I");
    // Status 0 because the event has not been pinged yet.
    cv.put("status", 0);
    resolver.insert(Events.CONTENT_URI, cv);
  }

  /**
   * Adds the application install events into the events table for every
   * installed application that declares an RLZ access point in its
   * meta-data.
   */
  public static void addAllApplicationInstallEvents(PackageManager pm,
                                             ContentResolver resolver) {
    final List<ApplicationInfo> apps =
      pm.getInstalledApplications(PackageManager.GET_META_DATA);
    for(ApplicationInfo app : apps) {
      if ((app.metaData != null) &&
          app.metaData
              .containsKey("com.google.android.partnersetup.RLZ_ACCESS_POINT")) {
        final String ap = app.metaData
                    .getString("com.google.android.partnersetup.RLZ_ACCESS_POINT");
        addApplicationInstallEvent(resolver, ap);
      }
    }
  }

  /**
   * Initial entry point into code that handles the sending of the ping.
   * The ping may immediately get sent out, or it may get scheduled for later,
   * depending on events in the queue and Gservices.
   */
  @Override
  public int onStartCommand(final Intent intent, int flags, final int startId) {
    mPingScheduler.schedulePeriodicPing();

    if (!mRlzPreferences.isRlzEnabled()) {
      if (intent.getBooleanExtra(
              "com.google.android.partnersetup.intents.EXTRA_TESTING", false)) {
        sendBroadcast(new Intent(
            "com.google.android.partnersetup.intents.ACTION_SERVICE_FINISHED"));
      }
      stopSelf(startId);
    } else {
      Thread t = new Thread() {
        public void run() {
          final String[] PINGS_PROJECTION = new String[] {
              "events._id",
              "ap",
              "event_type",
              "current_rlz" };

          final Uri pendingUri = Uri.withAppendedPath(Events.CONTENT_URI, "/pending");
          Cursor cur = null;
          int numEventsProcessed = -1;

          cur = mResolver.query(pendingUri, PINGS_PROJECTION, null, null, null);
          if (cur.getCount() != 0) {
            // If there are events that must be processed, handle them here.
            while (cur.getCount() > 0) {
              final List<PingInfo.Event> events =
                        new ArrayList<PingInfo.Event>();
              final List<PingInfo.RLZ> rlzs =
                        new ArrayList<PingInfo.RLZ>();

              final int ACCESS_POINT_INDEX = 1;
              final int EVENT_TYPE_INDEX = 2;
              final int ID_INDEX = 0;
              final int RLZ_INDEX = 3;
              final StringBuilder eventWhereBuilder = new StringBuilder();
              final List<String> selectionArgs = new ArrayList<String>();

              // Compile the WHERE clause for the fetched events.
              boolean firstRow = true;
              while (cur.moveToNext()) {
                final long id = cur.getLong(ID_INDEX);
                String ap = cur.getString(ACCESS_POINT_INDEX);
                final String eventType = cur.getString(EVENT_TYPE_INDEX);
                String rlz = cur.getString(RLZ_INDEX);

                if (rlz == null) rlz = "";

                events.add(new PingInfo.Event(ap, eventType));
                rlzs.add(new PingInfo.RLZ(ap, rlz));
                if (!firstRow) eventWhereBuilder.append(" OR ");
                eventWhereBuilder.append("_id" + "=?");
                selectionArgs.add(Long.toString(id));
                firstRow = false;
              }
              cur.deactivate();

              final Uri ping = buildPing(events, rlzs, mMachineID,
                                         mBrandCode, mPID,
                                         RlzAcap.generateAcap(
                                             getResources().getConfiguration()));
              numEventsProcessed = tryPing(ping);

              // Set all of the pending events to unpending.
              final ContentValues cv = new ContentValues();
              cv.put("status", 0);

              mResolver.update(Events.CONTENT_URI, cv,
                         eventWhereBuilder.toString(),
                         selectionArgs.toArray(new String[] {}));

              // If there was a problem pinging the servers, don't continue.
              // Also stop when fewer events were processed than sent and
              // the events table holds no more than the remainder.
              if (numEventsProcessed < 0 || (numEventsProcessed <
                       events.size() &&
                       eventsWereAdded(mResolver, numEventsProcessed,
                                       events.size()))) {
                break;
              }
              cur.close();
              cur = mResolver.query(pendingUri, PINGS_PROJECTION,
                                    null, null, null);
            }
            cur.close();
          } else {
            cur.close();
            // No pings are outstanding, send out the current
            // values.
            final List<PingInfo.RLZ> rlzs =
                      new ArrayList<PingInfo.RLZ>();
            final String[] projection = new String[] {
                "app_name",
                "current_rlz"
            };
            cur = mResolver.query(Apps.CONTENT_URI,
                                  projection,
                                  null, null, null);
            while (cur.moveToNext()) {
              rlzs.add(new PingInfo.RLZ(
                  cur.getString(0), cur.getString(1)));
            }
            cur.close();

            final Uri ping = buildPing(null, rlzs, mMachineID,
                mBrandCode, mPID, RlzAcap.generateAcap(getResources().getConfiguration()));
            numEventsProcessed = tryPing(ping);
          }
          if (numEventsProcessed >= 0) {
            // Successfully pinged servers, reset the retry interval
            // to the default value. See the Gservices variable
            // rlz_initial_delay.
            mRlzPreferences.resetBackoffTime();
          }

          if (intent.getBooleanExtra(
                  "com.google.android.partnersetup.intents.EXTRA_TESTING", false)) {
            sendBroadcast(new Intent(
                  "com.google.android.partnersetup.intents.ACTION_SERVICE_FINISHED"));
          }
          stopSelf(startId);
        }
      };
      t.start();
    }

    // Don't recreate the service if it is killed by the system.
    return START_NOT_STICKY;
  }

  /**
   * Compares the number of events processed in the previous ping plus the
   * number of events still in the events table against the number of
   * events requested.
   * @param resolver Instance of the ContentResolver
   * @param numEventsProcessed Number of events processed in the previous ping
   * @param numEventsRequested Number of requested events to ping
   * @return true if that sum does not exceed the number of requested events;
   * false if it does or if the table could not be queried.
   */
  private static boolean eventsWereAdded(ContentResolver resolver,
            int numEventsProcessed, int numEventsRequested) {
    Cursor eventsCur = null;
    try {
      eventsCur = resolver.query(
          Events.CONTENT_URI, new String[] {"count(*)"},
          null, null, null);
      eventsCur.moveToFirst();
      final int numEvents = eventsCur.getInt(0);
      if (numEventsProcessed + numEvents <= numEventsRequested) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
        return false;
    } finally {
      if (eventsCur != null) eventsCur.close();
    }
  }

  /**
   * This is an abstract way to try to ping the servers and schedule
   * a ping for later if there is an error.
   * @param ping the URI containing all of the data for the ping
   * @return Number of events sent out, -1 if there was an error
   */
  private int tryPing(Uri ping) {
    int retVal = -1;
    retVal = sendAndSavePing(ping);
    if (retVal < 0) {
      mPingScheduler.scheduleRetryPing();
    }
    return retVal;
  }

  /**
   * Forms the arguments into a URI that can be used to ping the server.
   * id and pid must be non-empty.
   * @param events the events that must be pinged, or null
   * @param rlzs the current RLZ string values, or null
   * @param id a unique ID generated by GUID
   * @param brand brand code
   * @param pid partner ID
   * @param acap an ACAP string
   * @return the URI that can be pinged or null if id or pid is empty.
   */
  public static Uri buildPing(List<PingInfo.Event> events,
                              List<PingInfo.RLZ> rlzs, String id,
                              String brand, String pid, String acap) {
    Uri uri = null;
    boolean firstEvent = true;
    boolean firstRlzString = true;

    if (!TextUtils.isEmpty(id) &&
        !TextUtils.isEmpty(pid)) {

      Uri.Builder builder = new Uri.Builder()
            .scheme("http").authority("clients1.google.com")
            .path("/tools/pso/ping")
            .appendQueryParameter("rep", "2")
            .appendQueryParameter("as", "android")
            .appendQueryParameter("id", id)
            .appendQueryParameter("pid", pid)
            .appendQueryParameter("hl", getLanguage())
            .appendQueryParameter("acap", acap);

      if (!TextUtils.isEmpty(brand)) {
        builder = builder.appendQueryParameter("brand", brand);
      }

      if (events != null) {
        final StringBuilder allEvents = new StringBuilder();
        for (PingInfo.Event e : events) {
          if (!firstEvent) allEvents.append(",");
          allEvents.append(e.getQueryString());
          firstEvent = false;
        }
        builder = builder.appendQueryParameter("events", allEvents.toString());
      }

      if (rlzs != null) {
        final StringBuilder allRLZs = new StringBuilder();
        for (PingInfo.RLZ r : rlzs) {
          if (!firstRlzString) allRLZs.append(",");
          allRLZs.append(r.getQueryString());
          firstRlzString = false;
        }
        builder = builder.appendQueryParameter("rlz", allRLZs.toString());
      }
      uri = builder.build();
    }
    return uri;
  }

  /**
   * Sends the ping and saves its result into the PINGS table.
   * @param ping the URI to be pinged.
   * @return the number of events successfully pinged, -1 if the ping was not
   * successfully sent.
   */
  private int sendAndSavePing(Uri ping) {
    String responseString = null;

    responseString = mPingCommunicator.sendPingForResult(ping);
    if (responseString != null) {

      final StringBuilder accumulatedResponse =
          new StringBuilder();
      final List<PingInfo.RLZ> rlzs = new
          ArrayList<PingInfo.RLZ>();
      final List<PingInfo.Event> allEvents = new
          ArrayList<PingInfo.Event>();
      final Map<String, String> apToEventMap = new HashMap<String, String>();
      // Parse the response
      final Scanner scanner = new Scanner(responseString);
      while (scanner.hasNextLine()) {
        final String line = scanner.nextLine();
        final String[] keyVal = line.split(": ");
        if (keyVal.length != 2) {
          accumulatedResponse.append(line);
          accumulatedResponse.append("\n");
        } else {
          final String key = keyVal[0];
          final String value = keyVal[1];

          if ("crc32".equals(key)) {
            // The CRC32 line ends the response; check it against
            // all of the lines read so far.
            final String responseCrc = line.substring(7);
            if (!responseCrc.equals(calculateCrc(
                accumulatedResponse.toString()))) {
            // Error saving: checksum failed
            LOG.log(Level.SEVERE, "Response CRC check failed");
            return -1;
            } else {
              // This is the end of the ping.
              // Now attempt to save to db and save to the
              // recent pings table.
              accumulatedResponse.append(line);
              accumulatedResponse.append("\n");
              final int retVal = handlePingResult(mResolver,
                              allEvents, rlzs, apToEventMap);
              savePingResult(ping.getQuery(),
                           accumulatedResponse.toString());
              return retVal;
            }

          } else { // Still in the middle of processing
            accumulatedResponse.append(line);
            accumulatedResponse.append("\n");
          }

          if (key.startsWith("rlz")) {
            // Current entry is an rlz entry.
            final String ap = key.substring(3);
            rlzs.add(new PingInfo.RLZ(ap, value));
          } else if (key.startsWith("events")) {
            // Current entry is an event entry.
            final String[] events = value.split(",");
            for (String event : events) {
                final String ap =
                  event.substring(0, 2);
                final String eventType = event.substring(2);
                allEvents.add(new PingInfo.Event(
                  ap, eventType));
                // Once an AP is marked F, keep that value.
                if (!"F".equals(apToEventMap.get(ap))) {
                  apToEventMap.put(ap, eventType);
                }
            }
          } // end of checking potential responses
        }
      } // end of scanner loop
    } else {
      return -1;
    }
    return -1;
  }

  /**
   * Saves the result of the ping into the ping_table.
   * @param contents A String containing a valid URI requesting
   * a ping
   * @param result The response to the previously mentioned
   * ping.
   */
  private void savePingResult(String contents, String result) {
    ContentValues cv = new ContentValues();
    cv.put("contents", contents);
    cv.put("result", result);
    cv.put("time_completed", System.currentTimeMillis());
    mResolver.insert(Pings.CONTENT_URI, cv);
  }

  /**
   * Once the server responds to the ping, delete all events that were
   * pinged. Then store the new RLZ information for each AP in the response.
   *
   * @param resolver Instance of the ContentResolver
   * @param allEvents A list of all of the events pinged
   * @param rlzs The updated status and RLZ code for each AP pinged.
   * @param apToEventMap Hash table that maps the APs mentioned in the
   * previous list to events. If the value for the particular
   * AP is F, then it was not a successful event.
   * @return The number of events pinged.
   */
  private static int handlePingResult(ContentResolver resolver,
                          List<PingInfo.Event> allEvents,
                          List<PingInfo.RLZ> rlzs,
                          Map<String, String> apToEventMap) {
    final StringBuilder eventsToClear = new StringBuilder();
    final ArrayList<String> whereArgs = new ArrayList<String>();
    boolean isFirst = true;
    for (PingInfo.Event event: allEvents) {
      if (!isFirst) eventsToClear.append(" OR ");
      eventsToClear.append("(");
      eventsToClear.append("ap");
      eventsToClear.append("=? AND ");
      whereArgs.add(event.getAccessPoint());
      eventsToClear.append("event_type");
      eventsToClear.append("=?)");
      whereArgs.add(event.getEventType());
      isFirst = false;
    }
    // Delete the events that were just pinged. With none, the clause would be empty and match
    // every row.
    if (!allEvents.isEmpty()) {
      resolver.delete(Events.CONTENT_URI, eventsToClear.toString(),
                   whereArgs.toArray(new String[] {}));
    }
    // Update the rlz codes based on the new results.
    for (PingInfo.RLZ rlz: rlzs) {
      ContentValues cv = new ContentValues();
      String ap = rlz.getAccessPoint();
      cv.put("app_name", ap);
      cv.put("current_rlz", rlz.getRlzString());
      cv.put("status",
           PingInfo.rlzStatusOfChar(apToEventMap.get(ap)));
      resolver.insert(Apps.CONTENT_URI, cv);
    }
    return allEvents.size();
  }

  /**
   * Calculates the CRC32 checksum of a String.
   * @param phrase The String to be checksummed.
   * @return The checksum of the phrase as a hexadecimal string.
   */
  public static String calculateCrc(String phrase) {
    CRC32 crc32 = new CRC32();
    crc32.update(phrase.getBytes());
    return Long.toHexString(crc32.getValue());
  }

  /**
   * Generates a machine ID from the device ID, the manufacturer and the
   * Wi-Fi MAC address, padded with zeros to 50 characters.
   * @param context the calling Context.
   * @return String representation of the machine ID.
   */
  public static String generateMachineID(Context context) {
    TelephonyManager tel = (TelephonyManager) context
                            .getSystemService(
                                Context.TELEPHONY_SERVICE);
    WifiManager wifi = (WifiManager) context
                            .getSystemService(
                                Context.WIFI_SERVICE);
    String devId = tel.getDeviceId();
    if (devId == null) devId = "";
    String manu = Build.MANUFACTURER;
    String wifiMac = "";
    try {
      wifiMac = wifi.getConnectionInfo().getMacAddress();
    } catch (Exception e) {
    }
    String tempGuid = md5Hash(devId + manu + wifiMac);
    if (TextUtils.isEmpty(tempGuid)) return null;
    else {
      final StringBuilder guid = new StringBuilder(tempGuid);
      int lengthNeeded = 50 - guid.length();
      while (lengthNeeded-- > 0) guid.append("0");
      return guid.toString();
    }
  }

  /**
   * Generates a PID from the Android ID of the phone
   * @param context the calling Context
   * @return a String representation of the partner ID.
   */
  public static String generatePID(Context context) {
    String android_id = Settings.Secure.getString(context.getContentResolver(),
                                         Settings.Secure.ANDROID_ID);
    return md5Hash(android_id);
  }

  /**
   * Converts from a messge to an MD5 hash
   * @param message a String to be hashed
   * @return a string in hexadecimal format containing the MD5
   * hash of the message. If there was an error, null will be
   * returned.
   */
  private static String md5Hash(String message) {
    MessageDigest md;
    String md5 = null;
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      return md5;
    }
    md.update(message.getBytes());
    byte[] digest = md.digest();
    final StringBuilder hexString = new StringBuilder();
    for (int i = 0; i < digest.length; i++) {
      final String hex2 =
        Integer.toHexString(0xFF & digest[i]).toUpperCase();
      if (hex2.length() == 1) hexString.append("0");
      hexString.append(hex2);
    }
    md5 = hexString.toString();
    return md5;
  }

  /**
   * Converts from the Locale instance's language format
   * to the ping spec's language format.
   * @return A string in the Ping language format
   */
  public static String getLanguage() {
    return getLanguage(Locale.getDefault());
  }

  /**
   * @see #getLanguage()
   * @param locale the current Locale instance
   */
  public static String getLanguage(Locale locale) {
    String language = locale.getLanguage();
    String country = locale.getCountry().toLowerCase();
    if ("zh".equals(language)) {
      if ("cn".equals(country)) language = "zh-CN";
      else if ("tw".equals(country)) language = "zh-TW";
    } else if ("pt".equals(language)) {
      if ("br".equals(country)) language = "pt-BR";
      else if ("pt".equals(country)) language = "pt-PT";
    }
    return language;
  }

  /**
   * Default ping scheduling code.
   * Things to take note of:
   * - GSERVICES
   *   - rlz_ping_interval (in seconds) - number of seconds between auto-pings.
   *   - rlz_initial_delay (in seconds) - the base delay for an
   *          exponentially increasing back-off.
   *   - rlz_max_retry_interval (in seconds) - the max delay between retries
   *   - rlz_delay_after_event (in seconds) - the delay between noticing
   *          and entering an event and sending out a ping.
   */
  public static class PingScheduler
                      implements RlzPingSchedulerInterface {

    private Context mContext;

    private RlzPreferencesInterface mPreferences;

    public PingScheduler(Context context, RlzPreferencesInterface prefs) {
      mContext = context;
      mPreferences = prefs;
    }

    private void schedulePing(long time) {
      final Intent intent = new Intent(mContext,
                         RlzPingService.class);
      final PendingIntent pendingIntent =
            PendingIntent.getService(mContext, 0, intent, 0);
      final AlarmManager mgr = (AlarmManager) mContext
                                .getSystemService(Context.ALARM_SERVICE);
      mPreferences.setAlarmWakeTime(time);
      LOG.log(Level.INFO, "Setting next ping for "+ time);
      mgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    public void schedulePeriodicPing() {
      int secondsToAdd = mPreferences.getPingInterval();
      schedulePing(
          System.currentTimeMillis() + (secondsToAdd * 1000));
    }

    public void scheduleEventPing() {
      long scheduledTime = mPreferences.getAlarmWakeTime();
      long delayTime = System.currentTimeMillis() +
                  (mPreferences.getDelayAfterEvent()) * 1000;
      schedulePing(Math.min(scheduledTime, delayTime));
    }

    public void scheduleRetryPing() {
      int backoffTime = mPreferences.getBackoffTime();
      Long retryTime = System.currentTimeMillis() +
          (backoffTime * 1000);
      schedulePing(retryTime);
      mPreferences.doubleBackoffTime();
    }

    public void reschedulePing() {
      schedulePing(mPreferences.getAlarmWakeTime());
    }
  }
}

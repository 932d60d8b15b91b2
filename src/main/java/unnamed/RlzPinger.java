/*
 * Sends RLZ pings over HTTP and applies the server's replies to the local content providers. The
 * constructor loads the preferences, builds a scheduler and fixes a guid, generating it and
 * caching it in preferences on first use. startPing schedules the periodic ping, refreshes the
 * preferences and starts PendingPingThread, which builds ping URIs and calls sendPings. sendPings
 * issues one GET per URI and accepts a reply only after its crc32 line checks out. It then deletes
 * the acknowledged events, rewrites app RLZ values and records the ping; if every URI fails, it
 * schedules a retry and doubles the backoff.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.text.TextUtils;

import com.google.android.gsf.Gservices;
import com.google.android.partnersetup.RlzPing;
import com.google.android.partnersetup.RlzPingJobService;
import com.google.android.partnersetup.RlzProtocol;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/* RLZ ping service core class. Handles ping scheduling and transmission. */
public final class RlzPinger {
    /**
     * Holds the cached guid and the backoff in seconds; PendingPingThread also resets the backoff
     * through it.
     */
    public final RlzPreferences settings;
    /**
     * Sets up the periodic schedule in startPing and the single retry after a failed sendPings.
     */
    private final RlzPing.PingScheduler scheduler;
    /**
     * Shared with PendingPingThread for all provider queries, updates, deletes and inserts.
     */
    public final ContentResolver resolver;
    /**
     * Notified at the end of a run, either directly by startPing or by PendingPingThread.
     */
    public final RlzPing.RlzPingListener listener;
    /**
     * Identifier passed into every ping; it is fixed for this object's lifetime and read back from
     * preferences by later instances.
     */
    public final String guid;

    public RlzPinger(Context context, RlzPing.RlzPingListener listener) {
        super();
        this.settings = (RlzPreferences) RlzPreferences.instance.get(context);
        this.scheduler = new RlzPing.PingScheduler(context, this.settings);
        this.resolver = context.getContentResolver();
        this.listener = listener;

        RlzPreferences preferences = this.settings;
        // A guid stored by an earlier instance is reused, so the identifier stays the same across
        // restarts.
        String cachedGuid = preferences.prefs.getString("guid", null);
        if (cachedGuid == null) {
            // Generate machine ID
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            String serial = Build.getSerial();
            // Joins maker, model and serial with "|" before hashing, so the guid changes only if
            // one of the three changes.
            String baseString = String.format("%s|%s|%s", manufacturer, model, serial);
            baseString.getClass();
            String hashedId = ParcelCodec.sha256Hex(baseString);

            GooglePartnerLogger machineIdLog = RlzPingJobService.logger.info()
                .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
                .withLogSite("com/google/android/partnersetup/RlzPing$Companion", "generateMachineID", 733, "RlzPing.kt");
            // The serial is left out: the guid hashes it so that it never shows.
            String source = String.format("%s|%s", Build.MANUFACTURER, Build.MODEL);
            source.getClass();
            machineIdLog.logFormat("Machine ID source: %s", source);

            String finalGuid = null;
            if (!TextUtils.isEmpty(hashedId)) {
                hashedId.getClass();
                // Only the first 50 characters of the hex digest are kept as the guid.
                finalGuid = hashedId.substring(0, 50);
                finalGuid.getClass();
            }
            finalGuid.getClass();

            SharedPreferences.Editor editor = this.settings.prefs.edit();
            editor.putString("guid", finalGuid);
            // apply writes to disk asynchronously, but the new value is already returned by later
            // getString calls.
            editor.apply();
            cachedGuid = finalGuid;
        }
        this.guid = cachedGuid;
    }

    /**
     * Returns the number of events acknowledged across all URIs. It returns 0 for an empty list
     * without touching the backoff, and -1 when no URI produced a CRC-verified reply.
     */
    public final int sendPings(List<Uri> pingUris) {
        if (pingUris.isEmpty()) {
            return 0;
        }
        
        // Set once any URI yields a verified reply; totalSent adds up the acknowledged counts of
        // those URIs only.
        boolean hasValidResult = false;
        int totalSent = 0;

        for (Uri pingUri : pingUris) {
            // Send ping
            AndroidHttpClient client = AndroidHttpClient.newInstance("Mozilla/4.0 (compatible; Win32)");
            String uriString = String.valueOf(pingUri);
            HttpGet httpGet = new HttpGet(uriString);
            String response = null;
            try {
                try {
                    HttpResponse httpResponse = client.execute(httpGet);
                    StatusLine statusLine = httpResponse.getStatusLine();
                    int statusCode = statusLine.getStatusCode();
                    // Only a 200 status with a body produces a response. Other statuses, a null
                    // entity and I/O or runtime errors leave response null, so this URI's result
                    // stays -1.
                    if (statusCode != HttpStatus.SC_OK) {
                        RlzPingJobService.logger.severe()
                            .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
                            .withLogSite("com/google/android/partnersetup/RlzPing$PingCommunicator", "sendPingForResult", 407, "RlzPing.kt")
                            .logFormat("Error %d while sending ping.", statusCode);
                    } else {
                        HttpEntity entity = httpResponse.getEntity();
                        if (entity == null) {
                            RlzPingJobService.logger.severe()
                                .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
                                .withLogSite("com/google/android/partnersetup/RlzPing$PingCommunicator", "sendPingForResult", 412, "RlzPing.kt")
                                .log("Null entity in response");
                        } else {
                            String responseBody;
                            try {
                                responseBody = EntityUtils.toString(entity);
                            } finally {
                                // Runs even if reading the body throws, so the entity's content is
                                // released either way.
                                entity.consumeContent();
                            }
                            response = responseBody;
                        }
                    }
                } catch (IOException e) {
                    // Aborting cancels the unfinished request before the client is closed in
                    // finally.
                    httpGet.abort();
                    RlzPingJobService.logger.severe()
                        .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
                        .withLogSite("com/google/android/partnersetup/RlzPing$PingCommunicator", "sendPingForResult", 433, "RlzPing.kt")
                        .logFormat("I/O error while sending ping: %s", e.getMessage());
                } catch (RuntimeException e) {
                    httpGet.abort();
                    RlzPingJobService.logger.severe()
                        .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
                        .withLogSite("com/google/android/partnersetup/RlzPing$PingCommunicator", "sendPingForResult", 436, "RlzPing.kt")
                        .logFormat("Error while sending ping: %s", e.getMessage());
                }
            } finally {
                client.close();
            }

            // Stays -1, marking this URI as failed, unless a crc32 line below matches.
            int result = -1;
            if (response != null) {
                StringBuilder rlzContent = new StringBuilder();
                final List<RlzRecord> rlzList = new ArrayList<>();
                final List<RlzEvent> eventList = new ArrayList<>();
                Map<String, String> events;
                events = new HashMap<>();

                // Lines are handled in order: every line before the crc32 line is appended to
                // rlzContent with a newline, and that text is what the checksum covers.
                Scanner scanner = new Scanner(response);
                
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    String[] tokens;
                    StringSplitter splitter = new StringSplitter(": ");
                    line.getClass();
                    List<String> tokenList = splitter.split(line);
                    
                    // Drop trailing empty tokens
                    Collection<String> allowedTokens = EmptyCollection.EMPTY;
                    // Walks back to the last non-empty token; after previous returns index i,
                    // nextIndex is i, so i+1 tokens are kept. ["rlzX1", ""] becomes ["rlzX1"],
                    // which is not two tokens, so that line is only kept as content.
                    if (!tokenList.isEmpty()) {
                        ListIterator<String> listIterator = tokenList.listIterator(tokenList.size());
                        while (listIterator.hasPrevious()) {
                            String token = listIterator.previous();
                            if (token.length() != 0) {
                                allowedTokens = CollectionUtils.take(tokenList, listIterator.nextIndex() + 1);
                                break;
                            }
                        }
                    }
                    String[] tokensArray = allowedTokens.toArray(new String[0]);
                    tokens = tokensArray;

                    if (tokens.length != 2) {
                        rlzContent.append(line);
                        rlzContent.append("\n");
                        continue;
                    }

                    String tokenName = tokens[0];
                    String tokenValue = tokens[1];
                    boolean crcToken = CollectionUtils.equal("crc32", tokenName);
                    
                    if (!crcToken) {
                        rlzContent.append(line);
                        rlzContent.append("\n");
                        
                        // A name starting with rlz gives a record for the rest of the name:
                        // "rlzX1: abc" yields record X1 with value abc.
                        boolean hasPrefix = tokenName.startsWith("rlz");
                        if (hasPrefix) {
                            String apName = tokenName.substring(3);
                            apName.getClass();
                            rlzList.add(new RlzRecord(apName, tokenValue));
                        } else {
                            // Each comma-separated token is split after its second character into
                            // ap code and event code, so "X1I" gives ap X1 and event I.
                            boolean hasEvents = tokenName.startsWith("events");
                            if (hasEvents) {
                                StringSplitter eventSplitter = new StringSplitter(",");
                                List<String> eventTokens = eventSplitter.split(tokenValue);
                                Collection<String> eventTokenCollection = EmptyCollection.EMPTY;
                                if (!eventTokens.isEmpty()) {
                                    ListIterator<String> eventIter = eventTokens.listIterator(eventTokens.size());
                                    while (eventIter.hasPrevious()) {
                                        String token = eventIter.previous();
                                        if (token.length() != 0) {
                                            eventTokenCollection = CollectionUtils.take(eventTokens, eventIter.nextIndex() + 1);
                                            break;
                                        }
                                    }
                                }
                                final String[] eventTokensArray = eventTokenCollection.toArray(new String[0]);
                                
                                for (String eventToken : eventTokensArray) {
                                    String acCode = eventToken.substring(0, 2);
                                    acCode.getClass();
                                    String eventCode = eventToken.substring(2);
                                    eventCode.getClass();
                                    RlzEvent pingEvent = new RlzEvent(acCode, eventCode);
                                    eventList.add(pingEvent);
                                    String currentCode = events.get(acCode);
                                    // The map keeps the latest event code per ap, but once F is
                                    // stored it is never replaced: "X1F,X1I" keeps F and "X1I,X1F"
                                    // ends with F.
                                    boolean isF = CollectionUtils.equal("F", currentCode);
                                    if (!isF) {
                                        events.put(acCode, eventCode);
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    
                    // CRC32 handling
                    String crcHex = line.substring(7);
                    crcHex.getClass();
                    String crcData = rlzContent.toString();
                    // The checksum of the preceding content lines, encoded with
                    // TextEncoding.DEFAULT_CHARSET, is compared as an exact string with
                    // Long.toHexString output, i.e. lowercase hex with no leading zeros.
                    CRC32 crc = new CRC32();
                    crc.reset();
                    Charset charset = TextEncoding.DEFAULT_CHARSET;
                    byte[] crcBytes = crcData.getBytes(charset);
                    crcBytes.getClass();
                    crc.update(crcBytes);
                    String calculatedCrc = Long.toHexString(crc.getValue());
                    calculatedCrc.getClass();
                    boolean crcValid = CollectionUtils.equal(crcHex, calculatedCrc);
                    if (!crcValid) {
                        RlzPingJobService.logger.severe()
                            .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
                            .withLogSite("com/google/android/partnersetup/RlzPing", "sendAndSavePing", 309, "RlzPing.kt")
                            .log("Response CRC check failed");
                        // A mismatch stops parsing with result still -1, so nothing from this
                        // reply reaches the providers.
                        break;
                    }
                    
                    // The CRC line is part of the saved result
                    rlzContent.append(line);
                    rlzContent.append("\n");
                    
                    // Clear processed events
                    ContentResolver resolver = this.resolver;
                    resolver.getClass();
                    List<RlzEvent> eventListCopy = eventList;
                    StringBuilder whereClause = new StringBuilder();
                    ArrayList selectionArgs = new ArrayList();
                    
                    boolean firstWhere = true;
                    // Builds one "(ap=? AND event_type=?)" term per reported event, joined by OR
                    // and taking two arguments each: two events give four arguments.
                    for (RlzEvent event : eventListCopy) {
                        String acCode = event.accessPoint;
                        String eventCode = event.eventType;
                        if (!firstWhere) {
                            whereClause.append(" OR ");
                        }
                        firstWhere = false;
                        whereClause.append("(ap=? AND event_type=?)");
                        selectionArgs.add(acCode);
                        selectionArgs.add(eventCode);
                    }

                    // Events named in the reply are removed as delivered. A reply that names
                    // none deletes nothing, since an empty clause would match every row.
                    if (!eventListCopy.isEmpty()) {
                        resolver.delete(
                            RlzEventsContract.CONTENT_URI,
                            whereClause.toString(),
                            (String[]) selectionArgs.toArray(new String[0])
                        );
                    }

                    // Replace RLZ
                    List<RlzRecord> rlzListCopy = rlzList;
                    // Each reported RLZ is inserted for its app; status is 1 only when the last
                    // code kept for that app is F, and 0 for I, for any other code or when no
                    // event was reported.
                    for (RlzRecord record : rlzListCopy) {
                        ContentValues values = new ContentValues();
                        String accessPoint = record.accessPoint;
                        values.put("app_name", accessPoint);
                        values.put("current_rlz", record.rlzString);
                        Map<String, String> eventsMap = events;
                        String recordedEventCode = eventsMap.get(accessPoint);
                        boolean isInstalledStr = CollectionUtils.equal("I", recordedEventCode);
                        boolean statusValue;
                        if (!isInstalledStr) {
                            boolean isF = CollectionUtils.equal("F", recordedEventCode);
                            statusValue = isF;
                        } else {
                            statusValue = false;
                        }
                        values.put("status", Integer.valueOf(statusValue ? 1 : 0));
                        resolver.insert(RlzProtocol.Apps.CONTENT_URI, values);
                    }

                    // The acknowledged count is the number of event tokens in the reply,
                    // duplicates included.
                    result = eventList.size();
                    // Stores the request's query string, the checksummed reply text and the
                    // completion time as a ping history row.
                    if (pingUri != null) {
                        String query = pingUri.getQuery();
                        String resultStr = rlzContent.toString();
                        ContentValues pingValues = new ContentValues();
                        pingValues.put("contents", query);
                        pingValues.put("result", resultStr);
                        long time = System.currentTimeMillis();
                        pingValues.put("time_completed", Long.valueOf(time));
                        resolver.getClass();
                        resolver.insert(RlzPingsContract.CONTENT_URI, pingValues);
                    }
                    // Lines after the first matching crc32 line are ignored; a reply with no crc32
                    // line at all leaves result at -1.
                    break;
                }
            }

            // Any URI with a verified reply counts as success for the whole call, even one that
            // acknowledges zero events.
            if (result >= 0) {
                hasValidResult = true;
                totalSent += result;
            }
        }

        if (!hasValidResult) {
            RlzPing.PingScheduler scheduler = this.scheduler;
            RlzPreferences prefs = this.settings;
            // The retry uses the backoff as stored before this failure; doubling happens
            // afterwards, so a further failure waits twice as long.
            long delay = prefs.getBackoff();
            // The stored backoff is in seconds, but schedulePing takes milliseconds.
            long delayMs = TimeUnit.SECONDS.toMillis(delay);
            scheduler.schedulePing(delayMs);

            // Exponential backoff
            int current = prefs.getBackoff();
            // Doubles up to a cap: 600 becomes 1200, while 400000 would become 800000 but is
            // capped at rlz_max_retry_interval, which is 604800 unless Gservices holds another
            // value.
            int doubled = current + current;
            int maxSetting = Gservices.getInt(prefs.resolver, "rlz_max_retry_interval", 604800);
            boolean isLess = (double) doubled < (double) maxSetting;
            double newBackoff = isLess ? (double) doubled : (double) maxSetting;
            prefs.setBackoff((int) newBackoff);
            
            return -1;
        }
        
        return totalSent;
    }

    /**
     * Schedules the next periodic ping first (a retry or event ping scheduled later replaces it).
     * If refresh returns false, no thread starts and the listener is told at once; otherwise the
     * ping thread calls it.
     */
    public final void startPing(Context context) {
        RlzPingJobService.logger.info()
            .withSource(GooglePartnerSetupLogging.source, "RlzPingService")
            .withLogSite("com/google/android/partnersetup/RlzPing", "startPing", 238, "RlzPing.kt")
            .log("Starting ping");

        // Scheduled before the refresh check, so the periodic ping is set up even when this run
        // stops early.
        this.scheduler.schedulePeriodicPing();
        
        RlzPreferences prefs = this.settings;
        boolean refreshed = prefs.refresh();
        if (!refreshed) {
            this.listener.pingFinished();
            return;
        }

        // The thread receives this pinger and so shares its resolver, guid and settings; it calls
        // pingFinished when it completes.
        Thread pingThread = new PendingPingThread(this, context);
        pingThread.start();
    }
}

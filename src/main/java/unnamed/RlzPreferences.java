/*
 * Gathers RLZ settings from a private SharedPreferences file, Gservices and system properties. It
 * also holds an access-point-to-brand-code map that is loaded once at construction, from a vendor
 * XML file if that file exists and otherwise from a system property. getBrandCodeForAp falls back
 * to a default brand-code property. refresh decides whether RLZ is active from the oem_mode
 * preference, the rlz_enabled flag and whether any brand code is available. The setters persist
 * values with apply.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.text.TextUtils;

import com.google.android.gsf.Gservices;
import com.google.android.partnersetup.RlzPingJobService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class RlzPreferences {
    public static final SingletonHolder instance = new SingletonHolder(new SettingsFactory());
    /**
     * The map is null when the XML file exists but its root is not BrandCodes or reading it
     * failed. Built from the property, it is non-null and possibly empty.
     */
    private final HashMap brandCodeMap;
    public final SharedPreferences prefs;
    public final ContentResolver resolver;

    public RlzPreferences(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("RLZ", Context.MODE_PRIVATE);
        // Throwing null raises NullPointerException, so a missing preferences object or resolver
        // aborts construction.
        if (sharedPreferences != null) {
            this.prefs = sharedPreferences;
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                this.resolver = contentResolver;
                // The map is read only here, so later changes to the file or property are seen
                // only by a new instance.
                this.brandCodeMap = readBrandCodeMap(new File("/vendor/etc/rlz_brandcode_map.xml"));
                return;
            } else {
                throw null;
            }
        } else {
            throw null;
        }
    }

    private static final String getDefaultBrandCode() {
        return getSystemProperty("ro.com.google.rlzbrandcode");
    }

    public static final HashMap readBrandCodeMap(File file) {
        if (file.exists()) {
            try {
                FileReader fileReader = new FileReader(file);
                HashMap hashMap = null;
                try {
                    XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                    parser.setInput(fileReader);
                    int first = parser.next();
                    String name = parser.getName();
                    // The first parsed event must be a BrandCodes start tag. Otherwise hashMap
                    // stays null and null is returned.
                    if (first == XmlPullParser.START_TAG
                            && CollectionUtils.equal("BrandCodes", name)) {
                        HashMap mappings = new HashMap();
                        while (true) {
                            int next = parser.next();
                            String tagName = parser.getName();
                            // Mapping tags are accepted at any depth. Ones with a missing or empty
                            // ap or brandcode are skipped, and a repeated ap keeps its last brand
                            // code.
                            if (next == XmlPullParser.START_TAG) {
                                if (CollectionUtils.equal("Mapping", tagName)) {
                                    String ap = parser.getAttributeValue(null, "ap");
                                    String brandCode = parser.getAttributeValue(null, "brandcode");
                                    if (!TextUtils.isEmpty(ap) && !TextUtils.isEmpty(brandCode)) {
                                        mappings.put(ap, brandCode);
                                    }
                                }
                            } else if (next == XmlPullParser.END_DOCUMENT) {
                                // The map is only returned once the whole document was read
                                hashMap = mappings;
                                break;
                            }
                        }
                    }
                } catch (Throwable th) {
                    // The reader is closed with the error attached and then rethrown. Parse and IO
                    // errors then land in the catches below.
                    CollectionUtils.closeFinally(fileReader, th);
                    throw th;
                }
                CollectionUtils.closeFinally(fileReader, null);
                return hashMap;
            } catch (FileNotFoundException e) {
                RlzPingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "RlzPingService").withCause(e)
                        .withLogSite("com/google/android/partnersetup/RlzPreferences", "readBrandCodeMap", 177,
                        "RlzPreferences.kt").log("Map file missing");
                return null;
            } catch (XmlPullParserException e2) {
                RlzPingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "RlzPingService").withCause(e2)
                        .withLogSite("com/google/android/partnersetup/RlzPreferences", "readBrandCodeMap", 179,
                        "RlzPreferences.kt").log("XML Error parsing map");
                return null;
            } catch (IOException e3) {
                RlzPingJobService.logger.severe().withSource(GooglePartnerSetupLogging.source, "RlzPingService").withCause(e3)
                        .withLogSite("com/google/android/partnersetup/RlzPreferences", "readBrandCodeMap", 181,
                        "RlzPreferences.kt").log("IO Error parsing map");
                return null;
            }
        }
        // Without a map file the mapping comes from a system property: "ap:brandcode,ap:brandcode"
        String mapProperty = getSystemProperty("ro.com.google.rlzbrandcodemap");
        HashMap hashMap = new HashMap();
        if (!TextUtils.isEmpty(mapProperty)) {
            List entries = new StringSplitter(",").split(mapProperty);
            // Trailing empty entries are dropped
            Collection trimmedEntries = EmptyCollection.EMPTY;
            // The reverse scan finds the last non-empty piece and keeps the pieces from the front
            // up to it. If every piece is empty, the result stays EMPTY.
            if (!entries.isEmpty()) {
                ListIterator iterator = entries.listIterator(entries.size());
                while (iterator.hasPrevious()) {
                    if (((String) iterator.previous()).length() != 0) {
                        trimmedEntries = CollectionUtils.take(entries, iterator.nextIndex() + 1);
                        break;
                    }
                }
            }
            for (String entry : (String[]) trimmedEntries.toArray(new String[0])) {
                List parts = new StringSplitter(":").split(entry);
                Collection trimmedParts = EmptyCollection.EMPTY;
                if (!parts.isEmpty()) {
                    ListIterator iterator = parts.listIterator(parts.size());
                    while (iterator.hasPrevious()) {
                        if (((String) iterator.previous()).length() != 0) {
                            trimmedParts = CollectionUtils.take(parts, iterator.nextIndex() + 1);
                            break;
                        }
                    }
                }
                String[] pair = (String[]) trimmedParts.toArray(new String[0]);
                // Each entry must have the form ap:brandcode. Fields after the second are ignored,
                // and a repeated ap keeps the last value. An entry without a brand code, or an
                // empty one, is skipped.
                if (pair.length < 2) {
                    continue;
                }
                // Example: the property "us:abc,uk:def,us:ghi" yields us → ghi and uk → def.
                hashMap.put(pair[0], pair[1]);
            }
        }
        return hashMap;
    }

    public static final String getSystemProperty(String key) {
        // The property read returns "" rather than null when unset, so callers test for emptiness.
        String value = SystemProperties.get(key, "");
        value.getClass();
        return value;
    }

    public final int getBackoff() {
        // The default of 600 applies until setBackoff stores a value.
        return this.prefs.getInt("backoff", 600);
    }

    public final int getPingInterval() {
        // The interval is treated as seconds by getWakeTime, so the default 604800 is seven days.
        return Gservices.getInt(this.resolver, "rlz_ping_interval", 604800);
    }

    public final long getWakeTime() {
        // The default is recomputed on each call, so without a stored waketime it is now plus
        // 604,800,000 ms at the default interval, and it moves forward with every call.
        long defaultWakeTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(getPingInterval());
        return this.prefs.getLong("waketime", defaultWakeTime);
    }

    public final String getApWhitelist() {
        // A non-empty Gservices value wins. Otherwise the system property is used, which is ""
        // when unset.
        String string = Gservices.getString(this.resolver, "rlz_ap_whitelist", null);
        if (!TextUtils.isEmpty(string)) {
            string.getClass();
            return string;
        }
        String str = SystemProperties.get("ro.com.google.rlz_ap_whitelist", "");
        str.getClass();
        return str;
    }

    public final String getBrandCodeForAp(String accessPoint) {
        HashMap hashMap = this.brandCodeMap;
        // A null map or a missing entry falls back to the default brand code, which may be "".
        if (hashMap == null || hashMap.get(accessPoint) == null) {
            return getDefaultBrandCode();
        }
        Object brandCode = hashMap.get(accessPoint);
        brandCode.getClass();
        return (String) brandCode;
    }

    public final void setBackoff(int backoffSeconds) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("backoff", backoffSeconds);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // getBackoff sees the new value immediately.
        edit.apply();
    }

    public final void setPackageSequence(int sequence) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putInt("packagesequence", sequence);
        edit.apply();
    }

    public final boolean refresh() {
        // RLZ is active only when oem_mode is off, rlz_enabled is on, and there is either a
        // non-empty map or a non-empty default brand code.
        if (!this.prefs.getBoolean("oem_mode", false)) {
            // A missing, empty or unrecognised Gservices value counts as enabled.
            boolean booleanValue = Gservices.getBoolean(this.resolver, "rlz_enabled", true);
            if (booleanValue) {
                Map map = this.brandCodeMap;
                // The && binds tighter than ||, so the check means (map present and non-empty) or
                // default brand code non-empty.
                if (map != null && !map.isEmpty() || !TextUtils.isEmpty(getDefaultBrandCode())) {
                    return true;
                }
            }
        }
        return false;
    }
}

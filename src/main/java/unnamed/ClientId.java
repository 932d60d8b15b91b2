/*
 * Static helpers for the client-id job. They build a base client id from a settings map or a
 * system property, and expand placeholders in a template with the country, Build fields and system
 * properties. Other helpers read the country code, check whether a package is an installed system
 * app, and classify the screen as a tablet. The class also sends configuration-update broadcasts
 * to packages tied to changed keys and stores an assistant channel. Writes go to partner settings
 * through GoogleSettingsContract.Partner, and the only state is two constant tables.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.google.android.gsf.GoogleSettingsContract;
import com.google.android.gsf.Gservices;
import com.google.android.partnersetup.ClientIdJobService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ClientId {
    /**
     * A shared zero-length array for code that needs an empty String[].
     */
    public static final String[] NO_STRINGS = new String[0];
    /**
     * Maps a changed setting key to the packages that receive a CONFIGURATION_UPDATE broadcast.
     * The static block fills it with the single key "chrome_client_id" and the four listed
     * packages.
     */
    private static final Map CONFIGURATION_UPDATE_PACKAGES;

    /**
     * Reads a value stored as "phenotype:<int>". "phenotype:5" gives 5, and "phenotype:5:7" also
     * gives 5 because only the second part is parsed. "phenotype" alone or "other:5" gives 0.
     * "phenotype:x" logs a warning and gives 0.
     */
    public static final int getStoredPhenotypeBitfield(String storedVersion) {
        List parts = new StringSplitter(":").split(storedVersion);
        if (parts.size() <= 1 || !CollectionUtils.equal(parts.get(0), "phenotype")) {
            return 0;
        }
        try {
            return Integer.parseInt((String) parts.get(1));
        } catch (NumberFormatException e) {
            ClientIdJobService.logger.warning().withSource(
                    GooglePartnerSetupLogging.source, "GooglePartnerSetup").withCause(e).withLogSite(
                    "com/google/android/partnersetup/ClientId", "getStoredPhenotypeBitfield", 101,
                    "ClientId.kt").logFormat(
                    "Unknown Phenotype storedVersion: %s", storedVersion);
            return 0;
        }
    }

    static {
        List chromePackages = StdlibHelpers.listOf(new String[]{"com.chrome.canary", "com.chrome.dev", "com.chrome.beta",
                "com.android.chrome"});
        CONFIGURATION_UPDATE_PACKAGES =
                Collections.singletonMap("chrome_client_id", chromePackages);
    }

    /**
     * A "clientid_base" entry in values wins: the method stores "data_store_version" = "GSERVICES"
     * in partner settings and returns the expanded template. Otherwise it returns the system
     * property unexpanded, or "unknown", and does not write the data store version.
     */
    public static final String buildBaseClientId(Context context, String country, Map values) {
        String clientIdBase = (String) values.get("clientid_base");
        if (clientIdBase != null) {
            GoogleSettingsContract.Partner.putString(context.getContentResolver(), "data_store_version", "GSERVICES");
            return expandTemplate(clientIdBase, country);
        }
        ClientIdJobService.logger.info().withSource(GooglePartnerSetupLogging.source,
                "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/ClientId",
                "buildBaseClientId", 260, "ClientId.kt").log(
                "Setting client id base from system property ro.com.google.clientidbase");
        String propertyBase = SystemProperties.get("ro.com.google.clientidbase", "unknown");
        propertyBase.getClass();
        return propertyBase;
    }

    /**
     * Fixed placeholders are replaced first, then hyphen-separated segments. Example:
     * "x-{manufacturer}-{ro.foo}" fills the manufacturer, then replaces "{ro.foo}" with the value
     * of property ro.foo, or "unknown". A segment such as "a{b}" is left alone because it does not
     * start with "{".
     */
    public static final String expandTemplate(String template, String country) {
        String withCountry = StringUtils.replace(template, "{country}", country);
        String device = Build.DEVICE;
        device.getClass();
        String withDevice = StringUtils.replace(withCountry, "{device}", device);
        String manufacturer = Build.MANUFACTURER;
        manufacturer.getClass();
        String withManufacturer = StringUtils.replace(withDevice, "{manufacturer}", manufacturer);
        String model = Build.MODEL;
        model.getClass();
        String expanded = StringUtils.replace(withManufacturer, "{model}", model);
        // Remaining "{name}" segments are filled from the system property of that name.
        for (String segment : new StringSplitter("-").split(expanded)) {
            if (StringUtils.startsWith(segment, "{")) {
                segment.getClass();
                if (segment.endsWith("}")) {
                    String propertyValue = SystemProperties.get(
                            StringUtils.replace(StringUtils.replace(segment, "{", ""), "}", ""), "unknown");
                    propertyValue.getClass();
                    expanded = StringUtils.replace(expanded, segment, propertyValue);
                }
            }
        }
        return expanded;
    }

    /**
     * Starts from the Gservices "device_country" value, defaulting to "unknown". A non-empty SIM
     * country ISO replaces it. A null telephony service throws NullPointerException.
     */
    public static final String getCountryCode(Context context) {
        String country = Gservices.getString(context.getContentResolver(), "device_country", "unknown");
        Object systemService = context.getSystemService("phone");
        systemService.getClass();
        String simCountryIso = ((TelephonyManager) systemService).getSimCountryIso();
        if (simCountryIso != null && simCountryIso.length() != 0) {
            ClientIdJobService.logger.info().withSource(
                    GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                    "com/google/android/partnersetup/ClientId", "getCountryCode", 236,
                    "ClientId.kt").logFormat(
                    "Replacing client id {country} with SIM country code: %s", simCountryIso);
            country = simCountryIso;
        }
        country.getClass();
        return country;
    }

    /**
     * Returns true only for an installed package with FLAG_SYSTEM set. A missing package, a null
     * applicationInfo or a non-system install each logs and returns false.
     */
    public static final boolean isPackageInstalled(PackageManager packageManager, String packageName) {
        try {
            ApplicationInfo applicationInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo;
            if (applicationInfo == null) {
                ClientIdJobService.logger.info().withSource(
                        GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                        "com/google/android/partnersetup/ClientId", "isPackageInstalled", 136,
                        "ClientId.kt").logFormat(
                        "GoogleApp applicationInfo was null: %s", packageName);
                return false;
            } else if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                ClientIdJobService.logger.info().withSource(
                        GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                        "com/google/android/partnersetup/ClientId", "isPackageInstalled", 140,
                        "ClientId.kt").logFormat(
                        "Found GoogleApp: %s", applicationInfo.packageName);
                return true;
            } else {
                ClientIdJobService.logger.info().withSource(
                        GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                        "com/google/android/partnersetup/ClientId", "isPackageInstalled", 143,
                        "ClientId.kt").logFormat(
                        "Found non system GoogleApp: %s", applicationInfo.packageName);
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ClientIdJobService.logger.info().withSource(
                    GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                    "com/google/android/partnersetup/ClientId", "isPackageInstalled", 147,
                    "ClientId.kt").logFormat(
                    "GoogleApp wasn't found: %s", packageName);
            return false;
        }
    }

    /**
     * Example: smallestScreenWidthDp 600 with a finger touchscreen gives true. 800 with no
     * touchscreen gives false, as does 599 with a finger touchscreen.
     */
    public static final boolean isTabletScreen(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
        int touchscreen = configuration.touchscreen;
        return smallestScreenWidthDp >= 600 && touchscreen == Configuration.TOUCHSCREEN_FINGER;
    }

    /**
     * Keys missing from the table map to an empty list and send nothing. Each intent carries the
     * whole changed-key list, not just the matching key. A key listed twice sends its broadcasts
     * twice.
     */
    public static final void sendConfigurationUpdateBroadcast(Context context,
            ArrayList changedKeys) {
        ClientIdJobService.logger.info().withSource(GooglePartnerSetupLogging.source,
                "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/ClientId",
                "sendConfigurationUpdateBroadcast", 266, "ClientId.kt").logFormat(
                "changedList size: %s", changedKeys.size());
        Iterator it = changedKeys.iterator();
        it.getClass();
        while (it.hasNext()) {
            Object next = it.next();
            next.getClass();
            String changedKey = (String) next;
            Iterator packages = ((List) CONFIGURATION_UPDATE_PACKAGES.getOrDefault(changedKey, EmptyCollection.EMPTY)).iterator();
            while (packages.hasNext()) {
                String packageName = (String) packages.next();
                Intent intent = new Intent();
                intent.setAction("com.google.android.partnersetup.action.CONFIGURATION_UPDATE");
                intent.putStringArrayListExtra("AFFECTED_KEYS", changedKeys);
                intent.setPackage(packageName);
                intent.setFlags(16777216);
                // A broadcast is sent only when the package manager finds a receiver for this
                // package-targeted intent. Otherwise the skip is only logged.
                Collection queryBroadcastReceivers = context.getPackageManager().queryBroadcastReceivers(
                        intent, 0);
                queryBroadcastReceivers.getClass();
                if (!queryBroadcastReceivers.isEmpty()) {
                    ClientIdJobService.logger.info().withSource(
                            GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                            "com/google/android/partnersetup/ClientId",
                            "sendConfigurationUpdateBroadcast", 279, "ClientId.kt").logFormat(
                            "Found package (%s) with receiver. Sending CONFIGURATION_UPDATE broadcast",
                            packageName);
                    context.sendBroadcast(intent);
                } else {
                    ClientIdJobService.logger.info().withSource(
                            GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                            "com/google/android/partnersetup/ClientId",
                            "sendConfigurationUpdateBroadcast", 287, "ClientId.kt").logFormat(
                            "Package %s with receiver is not found. Skipped broadcast", packageName);
                }
            }
        }
    }

    /**
     * SystemProperties.get without a default returns "" when the property is unset, so in that
     * case nothing is written.
     */
    public static final void setAssistantChannel(Context context) {
        String channel = SystemProperties.get("ro.com.google.assistantchannel");
        channel.getClass();
        if (channel.length() > 0) {
            String key = "assistant_channel";
            GoogleSettingsContract.Partner.putString(context.getContentResolver(), key, channel);
            ClientIdJobService.logger.fine().withSource(
                    GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                    "com/google/android/partnersetup/ClientId", "setAssistantChannel", 124,
                    "ClientId.kt").logFormat(
                    "Save assistant channel to content provider\n  key: %s\n  value: %s\n",
                    key, channel);
        }
    }
}

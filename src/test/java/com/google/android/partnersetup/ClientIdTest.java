/*
 * Runs the app's client-id job end to end under Robolectric. Each test sets system properties,
 * Gservices values, installed packages and committed Phenotype flags, schedules and runs the job,
 * then reads the partner settings and update broadcasts it left behind. setUp gives every test the
 * base "android-acme", the search base "acme-search" and the Gservices country "us", and the
 * expected ids are built from these. Flags are committed before the job runs because the job reads
 * committed values. Tests that run the job twice rely on the settings and data_store_version from
 * the first run still being there in the second.
 */
package com.google.android.partnersetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import unnamed.ParcelCodec;
import unnamed.PhenotypeClient;
import unnamed.PhenotypeCommitClient;
import unnamed.PropertyConfiguration;
import unnamed.ProtoSettings;

/**
 * Client ids (job 8192): the ids computed from the system properties, the adcp flags and the
 * Gservices overrides, written to the partner settings and announced to the browser; with the
 * dynamic-properties switch on, the same ids from the dynamic-properties config.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientIdTest {
    /**
     * Must equal the id the app schedules the client-id job under, because Jobs.run looks the
     * pending job up by this id and fails if none is scheduled.
     */
    private static final int JOB_ID = 8192;
    private static final String PACKAGE = "com.google.android.partnersetup";
    /**
     * Tests register receivers for this action and count the broadcasts sent with it.
     */
    private static final String UPDATE = "com.google.android.partnersetup.action.CONFIGURATION_UPDATE";
    /**
     * Packages the job looks for as system apps before it writes the key tied to each one; when a
     * package is missing or lacks FLAG_SYSTEM, its key is left unset.
     */
    private static final String CHROME = "com.android.chrome";
    private static final String CHROME_BETA = "com.chrome.beta";
    private static final String MAPS = "com.google.android.apps.maps";
    private static final String YOUTUBE = "com.google.android.youtube";
    private static final String VENDING = "com.android.vending";
    private static final String PAISA = "com.google.android.apps.nbu.paisa.user";
    /**
     * Prefix of the client-id properties: the bare property is the base every key falls back to,
     * and suffixes such as ".ms", ".gmm" or ".am" give the base for one key.
     */
    private static final String BASE = "ro.com.google.clientidbase";

    private Application app;
    private PackageManager pm;

    @Before
    public void setUp() {
        // Runs first so that the providers putGservices and partnerSetting use exist, and so that
        // RLZ and Phenotype state from an earlier test is dropped.
        Hosts.install();
        app = RuntimeEnvironment.getApplication();
        pm = app.getPackageManager();
        // {country} tokens resolve to this value unless the SIM reports a country, so
        // "gs-maps-{country}" becomes "gs-maps-us".
        Hosts.putGservices("device_country", "us");
        ShadowSystemProperties.override(BASE, "android-acme");
        ShadowSystemProperties.override(BASE + ".ms", "acme-search");
    }

    @Test
    public void clientIdJobWritesTheIdsAndTellsTheBrowser() throws Exception {
        // Per-key bases for maps and market, and the assistant channel, which is written without a
        // prefix.
        ShadowSystemProperties.override(BASE + ".gmm", "acme-maps");
        ShadowSystemProperties.override(BASE + ".am", "acme-market");
        ShadowSystemProperties.override("ro.com.google.assistantchannel", "acme-assistant");
        // FLAG_SYSTEM is needed, otherwise the job skips the key tied to each package.
        Hosts.installPackage(CHROME, 1, ApplicationInfo.FLAG_SYSTEM);
        Hosts.installPackage(CHROME_BETA, 1, ApplicationInfo.FLAG_SYSTEM);
        Hosts.installPackage(MAPS, 1, ApplicationInfo.FLAG_SYSTEM);
        Hosts.installPackage(VENDING, 1, ApplicationInfo.FLAG_SYSTEM);
        // Only Chrome gets a receiver, so the single update broadcast can only go to Chrome.
        addUpdateReceiver(CHROME);

        JobService service = runJob();

        // client_id is the bare base, while every other key puts its prefix on its own base, so
        // ".gmm" = "acme-maps" gives "gmm-acme-maps".
        assertEquals("android-acme", Hosts.partnerSetting("client_id"));
        assertEquals("ms-acme-search", Hosts.partnerSetting("search_client_id"));
        // Chrome and voice search default to the search id.
        assertEquals("ms-acme-search", Hosts.partnerSetting("chrome_client_id"));
        assertEquals("ms-acme-search", Hosts.partnerSetting("voicesearch_client_id"));
        assertEquals("gmm-acme-maps", Hosts.partnerSetting("maps_client_id"));
        assertEquals("am-acme-market", Hosts.partnerSetting("market_client_id"));
        // Play ids put a form-factor part in front of the base: on a phone "play-" + "ms-" +
        // "android-acme"; the tablet test shows the same ids with "tablet-".
        assertEquals("play-ms-android-acme", Hosts.partnerSetting("playtx_client_id"));
        assertEquals("play-ad-ms-android-acme", Hosts.partnerSetting("playax_client_id"));
        assertEquals("pg-android-acme", Hosts.partnerSetting("program_client_id"));
        assertEquals("pg2-android-acme", Hosts.partnerSetting("program2_client_id"));
        // YouTube is not installed, so its key is not written even where a base exists.
        assertNull(Hosts.partnerSetting("youtube_client_id"));
        // No adcp value was taken, so the version is the plain "3" and not a "phenotype:" bitmask.
        assertEquals("3", Hosts.partnerSetting("data_store_version"));
        assertEquals("acme-assistant", Hosts.partnerSetting("assistant_channel"));

        // Exactly one broadcast, aimed at the one package with a receiver.
        List<Intent> updates = Hosts.broadcasts(UPDATE);
        assertEquals(1, updates.size());
        assertEquals(CHROME, updates.get(0).getPackage());
        // The affected keys are the written client ids in this order; data_store_version and
        // assistant_channel are absent from the list even though they were written.
        assertEquals(Arrays.asList("client_id", "search_client_id", "chrome_client_id",
                        "maps_client_id", "market_client_id", "voicesearch_client_id",
                        "playtx_client_id", "playax_client_id", "program_client_id",
                        "program2_client_id"),
                updates.get(0).getStringArrayListExtra("AFFECTED_KEYS"));
        // The job reported that it finished, so Jobs.run did not stop at its time limit.
        assertTrue(Jobs.finished(service));
    }

    @Test
    public void adcpValueIsTakenOnceAndItsBitKeepsTheStoredId() throws Exception {
        ShadowSystemProperties.override(BASE + ".gmm", "acme-maps");
        Hosts.installPackage(MAPS, 1, ApplicationInfo.FLAG_SYSTEM);
        Hosts.installPackage(VENDING, 1, ApplicationInfo.FLAG_SYSTEM);
        // Committed before the run: the adcp value for maps replaces the "acme-maps" property.
        commitFlags("ClientId__adcp_client_id_base_gmm", "adcp-maps");

        runJob();

        assertEquals("gmm-adcp-maps", Hosts.partnerSetting("maps_client_id"));
        // No market property and no market flag here, so market falls back to the base: "am-" +
        // "android-acme".
        assertEquals("am-android-acme", Hosts.partnerSetting("market_client_id"));
        // Taking the maps adcp value records the maps bit, 8, in the version.
        assertEquals("phenotype:8", Hosts.partnerSetting("data_store_version"));

        // Next run: the maps bit is recorded, so neither a new adcp value nor the property
        // replaces the stored id; the market key takes its first adcp value and adds its bit.
        commitFlags("ClientId__adcp_client_id_base_gmm", "adcp-maps-2",
                "ClientId__adcp_client_id_base_am", "adcp-market");
        runJob();

        // The maps bit was set in the first run, so neither "adcp-maps-2" nor the property changes
        // the stored id.
        assertEquals("gmm-adcp-maps", Hosts.partnerSetting("maps_client_id"));
        assertEquals("am-adcp-market", Hosts.partnerSetting("market_client_id"));
        // 40 is the maps bit 8 plus the market bit 32, added when the market adcp value was taken.
        assertEquals("phenotype:40", Hosts.partnerSetting("data_store_version"));
    }

    @Test
    public void gservicesValueWinsOverAKeptAdcpValue() throws Exception {
        // No maps property here, so the first run stores the adcp id "gmm-adcp-maps" and sets bit
        // 8.
        Hosts.installPackage(MAPS, 1, ApplicationInfo.FLAG_SYSTEM);
        commitFlags("ClientId__adcp_client_id_base_gmm", "adcp-maps");
        runJob();

        // A Gservices template for the maps key, set only after the adcp id has been stored.
        Hosts.putGservices("clientid_maps", "gs-maps-{country}");
        runJob();

        // The Gservices value replaces the kept adcp id, with {country} filled from the "us" set
        // in setUp.
        assertEquals("gmm-gs-maps-us", Hosts.partnerSetting("maps_client_id"));
        // The Gservices override leaves the recorded bit as it was.
        assertEquals("phenotype:8", Hosts.partnerSetting("data_store_version"));
    }

    @Test
    public void gservicesBaseReplacesThePropertyBaseAndTheStoredVersion() throws Exception {
        // This adcp value is committed but, as the asserts show, is never taken.
        commitFlags("ClientId__adcp_client_id_base_pg", "adcp-program");
        // The Gservices base replaces the "android-acme" property base for every key.
        Hosts.putGservices("clientid_base", "gs-base-{country}");

        runJob();

        assertEquals("gs-base-us", Hosts.partnerSetting("client_id"));
        // The base is every key's default; with the GSERVICES version no adcp value is taken.
        assertEquals("pg-gs-base-us", Hosts.partnerSetting("program_client_id"));
        // With a Gservices base the version becomes "GSERVICES", and the pg flag above is ignored.
        assertEquals("GSERVICES", Hosts.partnerSetting("data_store_version"));
    }

    @Test
    public void keysWhoseRequiredPackageIsNotASystemAppAreSkipped() throws Exception {
        ShadowSystemProperties.override(BASE + ".yt", "acme-youtube");
        // Shopper has a base but none of its packages is installed, so its key is skipped.
        ShadowSystemProperties.override(BASE + ".sh", "acme-shopper");
        ShadowSystemProperties.override(BASE + ".wal", "acme-wallet");
        // Flags 0: Chrome and YouTube are installed but not as system apps, so their keys are
        // skipped.
        Hosts.installPackage(CHROME, 1, 0);
        Hosts.installPackage(YOUTUBE, 1, 0);
        // The first wallet package is missing: the second one is tried.
        Hosts.installPackage(PAISA, 1, ApplicationInfo.FLAG_SYSTEM);
        // Chrome has a receiver, but with the Chrome key skipped no update broadcast is sent.
        addUpdateReceiver(CHROME);

        runJob();

        assertNull(Hosts.partnerSetting("chrome_client_id"));
        assertNull(Hosts.partnerSetting("youtube_client_id"));
        assertNull(Hosts.partnerSetting("shopper_client_id"));
        // Wallet is written from the package that is found: "wallet-" + "acme-wallet".
        assertEquals("wallet-acme-wallet", Hosts.partnerSetting("wallet_client_id"));
        assertTrue(Hosts.broadcasts(UPDATE).isEmpty());
    }

    @Test
    public void templateTokensAreFilledAndTheSimCountryComesFirst() throws Exception {
        // Template tokens: {country}, {device}, a property name in braces read from that property,
        // and a property that is not set.
        ShadowSystemProperties.override(BASE + ".pg", "{country}-{device}-{ro.acme.region}-{ro.acme.none}");
        ShadowSystemProperties.override("ro.acme.region", "emea");
        // The SIM country "de" comes before the Gservices country "us".
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("de");

        runJob();

        // The tokens resolve to "de", Build.DEVICE, "emea" and "unknown" for the unset property,
        // behind the "pg-" prefix.
        assertEquals("pg-de-" + Build.DEVICE + "-emea-unknown",
                Hosts.partnerSetting("program_client_id"));
    }

    /**
     * The sw600dp qualifier gives a smallest screen width of 600dp, which the job treats as a
     * tablet.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletTakesTheTabletPrefixes() throws Exception {
        // A voice-search base, so voicesearch_client_id no longer falls back to the search id.
        ShadowSystemProperties.override(BASE + ".vs", "acme-voice");

        runJob();

        // On a tablet the search prefix "ms-" becomes "tablet-".
        assertEquals("tablet-acme-search", Hosts.partnerSetting("search_client_id"));
        // Voice search takes the "tablet-as-" prefix on its own base.
        assertEquals("tablet-as-acme-voice", Hosts.partnerSetting("voicesearch_client_id"));
        // The play ids swap "ms-" for "tablet-" in front of the base.
        assertEquals("play-tablet-android-acme", Hosts.partnerSetting("playtx_client_id"));
        assertEquals("play-ad-tablet-android-acme", Hosts.partnerSetting("playax_client_id"));
    }

    @Test
    public void dynamicPropertiesSwitchWritesTheIdsFromTheConfig() throws Exception {
        ShadowSystemProperties.override(BASE + ".gmm", "acme-maps");
        ShadowSystemProperties.override(BASE + ".am", "acme-market");
        Hosts.installPackage(CHROME, 1, ApplicationInfo.FLAG_SYSTEM);
        Hosts.installPackage(MAPS, 1, ApplicationInfo.FLAG_SYSTEM);
        Hosts.installPackage(VENDING, 1, ApplicationInfo.FLAG_SYSTEM);
        addUpdateReceiver(CHROME);
        // 45691240 is the dynamic-properties switch; the flag set overrides the maps id, and a
        // property name without "__" is its own override key.
        commitFlags("45691240", Boolean.TRUE, "client_id_flagset",
                flagSet("ClientId__adcp_client_id_base_gmm", "flagset-maps",
                        "adcp_client_id_base_am", "flagset-market"));

        JobService service = runJob();

        // Ids without an entry in the flag set come out as they do from properties: the base, and
        // the search base for search, Chrome and voice search.
        assertEquals("android-acme", Hosts.partnerSetting("client_id"));
        assertEquals("ms-acme-search", Hosts.partnerSetting("search_client_id"));
        assertEquals("ms-acme-search", Hosts.partnerSetting("chrome_client_id"));
        assertEquals("ms-acme-search", Hosts.partnerSetting("voicesearch_client_id"));
        // The flag-set values replace the maps and market properties.
        assertEquals("gmm-flagset-maps", Hosts.partnerSetting("maps_client_id"));
        assertEquals("am-flagset-market", Hosts.partnerSetting("market_client_id"));
        // Program has no flag-set entry, so it keeps the base.
        assertEquals("pg-android-acme", Hosts.partnerSetting("program_client_id"));
        assertNull(Hosts.partnerSetting("youtube_client_id"));
        // Same bitmask as the adcp test: maps 8 plus market 32.
        assertEquals("phenotype:40", Hosts.partnerSetting("data_store_version"));
        assertEquals(1, Hosts.broadcasts(UPDATE).size());
        assertTrue(Jobs.finished(service));
    }

    /**
     * Schedules the job through the app's own call so that the pending JobInfo names the app's
     * service, then runs it the way the system would; the service is returned so a test can check
     * it finished.
     */
    private JobService runJob() throws Exception {
        ParcelCodec.scheduleClientIdJob(app);
        return Jobs.run(JOB_ID);
    }

    /** Gives the package a receiver of the configuration update. */
    private void addUpdateReceiver(String packageName) {
        // The receiver's class name is built from the package; the action and the package are what
        // the query matches on.
        ResolveInfo receiver = new ResolveInfo();
        receiver.activityInfo = new ActivityInfo();
        receiver.activityInfo.packageName = packageName;
        receiver.activityInfo.name = packageName + ".ConfigurationUpdateReceiver";
        shadowOf(pm).addResolveInfoForIntent(new Intent(UPDATE).setPackage(packageName), receiver);
    }

    /** Sets the flags on the Phenotype server stand-in and commits them for the app. */
    private void commitFlags(Object... namesAndValues) {
        // The package is registered before any server value is set.
        new PhenotypeClient(app).register(PACKAGE, 1, new String[0], new byte[0]);
        // The arguments go in name/value pairs, so an odd count throws on the missing value.
        // Values are Objects, so a Boolean and the byte[] from flagSet pass through unchanged.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            PhenotypeClient.setServerValue(PACKAGE, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // The commit copies the server values into the app's committed flags, which the job then
        // reads.
        PhenotypeCommitClient.commit(1, new PhenotypeCommitClient(app), PACKAGE, new AtomicBoolean());
    }

    /** The serialized client_id_flagset message with these properties (name, value, ...). */
    private static byte[] flagSet(String... namesAndValues) {
        // Fields are set on the builder's instance directly, so no build step is needed.
        ProtoSettings settings = (ProtoSettings) ProtoSettings.DEFAULT_INSTANCE.newBuilder().instance;
        for (int i = 0; i < namesAndValues.length; i += 2) {
            PropertyConfiguration property = (PropertyConfiguration)
                    PropertyConfiguration.DEFAULT_INSTANCE.newBuilder().instance;
            // The key goes in as given, with or without a "ClientId__" prefix; the
            // dynamic-properties test uses both forms.
            property.key = namesAndValues[i];
            property.value = namesAndValues[i + 1];
            settings.properties.add(property);
        }
        // These serialized bytes are what commitFlags sets as the client_id_flagset value.
        return settings.toByteArray();
    }
}

/*
 * Runs one client id setup pass for the job service and then reports the job finished without
 * asking for a reschedule. After it applies app hiding and initializes the shared app context, it
 * takes one of two paths. When dynamic properties are enabled, it walks the configuration groups
 * and hands each group, with its own bit, to the dynamic setter. Otherwise it writes a fixed list
 * of client ids through ClientIdSetter, each with a distinct bit. Both paths end by setting the
 * assistant channel and broadcasting the keys that were written.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.os.SystemProperties;

import com.google.android.gsf.Gservices;
import com.google.android.partnersetup.ClientIdJobService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClientIdJobTask implements Runnable {
    public final ClientIdJobService service;
    public final JobParameters params;

    public ClientIdJobTask(ClientIdJobService clientIdJobService, JobParameters params) {
        this.service = clientIdJobService;
        this.params = params;
    }

    @Override
    public final void run() {
        ClientIdJobService service = this.service;
        JobParameters params = this.params;
        // Because jobFinished sits in the finally block, a step that throws still ends the job,
        // and passing false tells the scheduler not to reschedule it.
        try {
            ClientIdJobService.logger.info().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite(
                "com/google/android/partnersetup/ClientIdJobService", "onStartJob$lambda$0", 35, "ClientIdJobService.kt")
                .log("ClientIdJobService.onStartJob: Running in background thread.");
            // App hiding and context initialization run before the store is read or any id is
            // written.
            AppId.applyAppHiding(service.getApplicationContext());
            ClientIdAppContext.initialize(service.getApplicationContext());
            // The base class onCreate fills clientIdStore, and a null store is passed to
            // throwUninitialized.
            ClientIdModule impl = service.clientIdStore;
            if (impl == null) {
                CollectionUtils.throwUninitialized("clientIdImpl");
            }
            Context applicationContext = service.getApplicationContext();
            // This flag chooses between the dynamic path, which is driven by configuration groups,
            // and the hardcoded path below.
            if (ClearcutFeaturesHolder.instance.get().isDynamicPropertiesEnabled()) {
                DynamicClientIdSetter setter2 = ((ClientIdComponent) impl).dynamicClientIdSetter;
                ClientIdJobService.logger.info().log("Running dynamic property client id setup.");
                if (ClearcutFeaturesHolder.isClientIdMetricsEnabled()) {
                    ((ClientIdMetrics) ((SingletonHolder) setter2.settings.metricsHolder).get(applicationContext)).startSetup();
                }
                Iterable properties = (Iterable) setter2.primaryConfigs.getValue();
                // The map is sized from the property count, with a floor of 16.
                int capacity = MapHelpers.coerceAtLeast(MapHelpers.mapCapacity(StdlibHelpers.collectionSizeOrDefault(properties)), 16);
                Map dynamicValues = new LinkedHashMap<>(capacity);
                for (PropertyConfiguration property : (Iterable<PropertyConfiguration>) properties) {
                    String name = property.key;
                    // the override key is the part after the last "__"
                    int separatorIndex = name.lastIndexOf("__", CharSequenceUtil.lastIndex(name));
                    String[] parts;
                    // For "group__search" the separator is found at index 5, so the key becomes
                    // "search" and "group" is dropped.
                    if (separatorIndex >= 0) {
                        parts = new String[2];
                        parts[0] = name.substring(0, separatorIndex);
                        parts[1] = name.substring(separatorIndex + 2);
                    } else {
                        // A name without "__" is its own override key.
                        parts = new String[] {"", name};
                    }
                    KeyValuePair pair = new KeyValuePair(parts[1], property.value);
                    // Only the override key is kept, and when two properties share one key, the
                    // later value replaces the earlier one.
                    dynamicValues.put(pair.first, pair.second);
                }

                String country = ClientId.getCountryCode(applicationContext);
                boolean tablet = ClientId.isTabletScreen(applicationContext);
                // storedClientIds holds the Gservices strings whose keys start with "clientid_",
                // and it is handed to every setter call below.
                Map storedClientIds = Gservices.getStringsByPrefix(applicationContext.getContentResolver(), "clientid_");
                ClientIdJobService.logger.info().logFormat("%s", dynamicValues);
                ArrayList<String> updatedKeys = new ArrayList<String>();
                KeyValuePair[] pairArray = new KeyValuePair[1];
                // The base id is built once and given to the setter as a one-entry map under
                // "base_client_id".
                String baseClientId = ClientId.buildBaseClientId(applicationContext, country, storedClientIds);
                pairArray[0] = new KeyValuePair("base_client_id", baseClientId);
                LinkedHashMap baseClientIds = new LinkedHashMap<>(MapHelpers.mapCapacity(1));
                MapHelpers.putAll(baseClientIds, pairArray);

                ConfigSnapshotHolder secondaryConfigs = setter2.secondaryConfigs;
                // The group count is read once, but the tree is fetched again for each group.
                int size = ((ConfigTree) secondaryConfigs.getValue()).groups.size();
                for (int index = 0; index < size; index++) {
                    // Each group gets its own bit: group 0 gets 1 and group 3 gets 8. Java masks
                    // the shift count, so group 32 would get 1 again.
                    int bit = 1 << index;
                    ConfigGroup group = (ConfigGroup) ((ConfigTree) secondaryConfigs.getValue()).groups.get(index);
                    boolean conditionalUsed = false;
                    Iterator it = group.conditionalConfigs.iterator();
                    while (it.hasNext()) {
                        ClientIdConfig config = (ClientIdConfig) it.next();
                        String property = SystemProperties.get(config.systemProperty);
                        String override = (String) dynamicValues.get(config.overrideKey);
                        // A conditional config applies when its system property or its override
                        // value is non-empty, and the first match wins because the loop breaks.
                        if (property.length() <= 0 && (override == null || override.length() == 0)) {
                            continue;
                        }
                        ClientIdJobService.logger.info().log("conditional config is used");
                        setter2.set(applicationContext, country, tablet, storedClientIds, baseClientIds, bit, config, override, updatedKeys);
                        conditionalUsed = true;
                        break;
                    }
                    // When no conditional config matches, the group default is used, or
                    // ClientIdConfig.DEFAULT_INSTANCE if the group has none, still with that
                    // config's override value.
                    if (!conditionalUsed) {
                        ClientIdJobService.logger.info().log("default config is used");
                        ClientIdConfig config = group.defaultConfig;
                        if (config == null) {
                            config = ClientIdConfig.DEFAULT_INSTANCE;
                        }
                        setter2.set(applicationContext, country, tablet, storedClientIds, baseClientIds, bit, config, (String) dynamicValues.get(config.overrideKey),
                                updatedKeys);
                    }
                }
                // This runs after every group, so the broadcast lists every key the setter added
                // to updatedKeys.
                ClientId.setAssistantChannel(applicationContext);
                ClientId.sendConfigurationUpdateBroadcast(applicationContext, updatedKeys);
            } else {
                ClientIdSetter setter = ((ClientIdComponent) impl).clientIdSetter;
                ClientIdJobService.logger.info().withLogSite("com/google/android/partnersetup/ClientIdHardcoded", "setClientId", 32, "ClientIdHardcoded.kt").log("Running client id setup.");
                if (ClearcutFeaturesHolder.isClientIdMetricsEnabled()) {
                    ((ClientIdMetrics) ((SingletonHolder) setter.settings.metricsHolder).get(applicationContext)).startSetup();
                }

                // The hardcoded path reads the same inputs as the dynamic one: the country, the
                // screen class and the Gservices client id overrides.
                String country = ClientId.getCountryCode(applicationContext);
                boolean tablet = ClientId.isTabletScreen(applicationContext);
                Map gservicesValues = Gservices.getStringsByPrefix(applicationContext.getContentResolver(), "clientid_");

                String baseClientId = ClientId.buildBaseClientId(applicationContext, country, gservicesValues);
                ClientIdJobService.logger.fine().withLogSite("com/google/android/partnersetup/ClientIdHardcoded", "setClientId", 48, "ClientIdHardcoded.kt").logFormat("Client ID: %s", new ClientIdRenderer().get());
                ArrayList<String> updatedKeys = new ArrayList<String>();
                // The base client_id has no prefix and no required package and uses bit 1, and
                // every later call passes a different power of two.
                setter.setClientId(applicationContext, "client_id", null, "ro.com.google.clientidbase", ClientIds.clientIdBase(), 1, gservicesValues, baseClientId, country, null, updatedKeys);

                // set tablet prefixes
                String searchPrefix = tablet ? "tablet-" : "ms-";
                String voiceSearchPrefix = tablet ? "tablet-as-" : "ms-as-";
                String playPrefix = tablet ? "play-tablet-" : "play-ms-";
                String playAdPrefix = tablet ? "play-ad-tablet-" : "play-ad-ms-";

                // The returned search id, without its prefix, becomes the default for chrome and
                // for the dedicated voice search id. Calls that name a required package write
                // nothing and return null when that app is missing.
                String searchClientId = setter.setClientId(applicationContext, "search_client_id", searchPrefix, "ro.com.google.clientidbase.ms", ClientIds.clientIdBaseMs(), 2, gservicesValues, baseClientId, country, null, updatedKeys);
                setter.setClientId(applicationContext, "chrome_client_id", searchPrefix, "ro.com.google.clientidbase.cr", ClientIds.clientIdBaseCr(), 4, gservicesValues, searchClientId, country, "com.android.chrome", updatedKeys);
                setter.setClientId(applicationContext, "maps_client_id", "gmm-", "ro.com.google.clientidbase.gmm", ClientIds.clientIdBaseGmm(), 8, gservicesValues, baseClientId, country, "com.google.android.apps.maps", updatedKeys);
                setter.setClientId(applicationContext, "youtube_client_id", "mvapp-", "ro.com.google.clientidbase.yt", ClientIds.clientIdBaseYt(), 16, gservicesValues, baseClientId, country, "com.google.android.youtube", updatedKeys);
                setter.setClientId(applicationContext, "market_client_id", "am-", "ro.com.google.clientidbase.am", ClientIds.clientIdBaseAm(), 32, gservicesValues, baseClientId, country, "com.android.vending", updatedKeys);

                // Voice search uses its own property, its own adcp value and an "as" prefix when
                // either the vs property or the vs adcp value is non-empty. Only when both are
                // empty does it fall back to the ms property and ms adcp value, with the plain
                // search prefix and the base id as default.
                String voiceSearchProperty = SystemProperties.get("ro.com.google.clientidbase.vs");
                if (voiceSearchProperty.length() <= 0) {
                    CharSequence voiceSearchBase = ClientIds.clientIdBaseVs();
                    if ((voiceSearchBase == null || voiceSearchBase.length() <= 0)) {
                        setter.setClientId(applicationContext, "voicesearch_client_id", searchPrefix, "ro.com.google.clientidbase.ms", ClientIds.clientIdBaseMs(), 64, gservicesValues, baseClientId, country, null, updatedKeys);
                    } else {
                        setter.setClientId(applicationContext, "voicesearch_client_id", voiceSearchPrefix, "ro.com.google.clientidbase.vs", ClientIds.clientIdBaseVs(), 64, gservicesValues, searchClientId, country, null, updatedKeys);
                    }
                } else {
                    setter.setClientId(applicationContext, "voicesearch_client_id", voiceSearchPrefix, "ro.com.google.clientidbase.vs", ClientIds.clientIdBaseVs(), 64, gservicesValues, searchClientId, country, null, updatedKeys);
                }

                // Bits do not follow call order: playtx and playax take 512 and 1024 before
                // shopper takes 128.
                setter.setClientId(applicationContext, "playtx_client_id", playPrefix, "ro.com.google.clientidbase.tx", ClientIds.clientIdBaseTx(), 512, gservicesValues, baseClientId, country, null, updatedKeys);
                setter.setClientId(applicationContext, "playax_client_id", playAdPrefix, "ro.com.google.clientidbase.ax", ClientIds.clientIdBaseAx(), 1024, gservicesValues, baseClientId, country, null, updatedKeys);
                setter.setClientId(applicationContext, "shopper_client_id", "shopper-", "ro.com.google.clientidbase.sh", ClientIds.clientIdBaseSh(), 128, gservicesValues, baseClientId, country, "com.google.android.apps.shopper", updatedKeys);

                // A null result, for example when the first wallet package is not installed, makes
                // a second attempt for the same key against another package.
                if (setter.setClientId(applicationContext, "wallet_client_id", "wallet-", "ro.com.google.clientidbase.wal", ClientIds.clientIdBaseWal(), 256, gservicesValues, baseClientId, country, "com.google.android.apps.walletnfcrel", updatedKeys) == null)
                {
                    setter.setClientId(applicationContext, "wallet_client_id", "wallet-", "ro.com.google.clientidbase.wal", ClientIds.clientIdBaseWal(), 256, gservicesValues, baseClientId, country, "com.google.android.apps.nbu.paisa.user", updatedKeys);
                }

                setter.setClientId(applicationContext, "program_client_id", "pg-", "ro.com.google.clientidbase.pg", ClientIds.clientIdBasePg(), 2048, gservicesValues, baseClientId, country, null, updatedKeys);
                setter.setClientId(applicationContext, "program2_client_id", "pg2-", "ro.com.google.clientidbase.pg2", ClientIds.clientIdBasePg2(), 4096, gservicesValues, baseClientId, country, null, updatedKeys);
                ClientId.setAssistantChannel(applicationContext);
                ClientId.sendConfigurationUpdateBroadcast(applicationContext, updatedKeys);
            }

            // The debug dump runs inside the try after either path, so it happens before
            // jobFinished.
            ClientIdJobService.logger.fine().withSource(GooglePartnerSetupLogging.source, "GooglePartnerSetup").withLogSite("com/google/android/partnersetup/ClientId", "printClientIdData", 191, "ClientId.kt").logFormat("Client ID data: %s", new ClientIdDebugInfo(service.getApplicationContext()).get());
        } finally {
            service.jobFinished(params, false);
        }
    }

}

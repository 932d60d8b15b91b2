/*
 * Background job body that computes and stores every client id, then notifies affected apps. It
 * loads flags and picks a country: the Gservices device_country, replaced by a non-empty SIM
 * country code. It also sets a tablet flag and derives a base id from Gservices or a system
 * property. It calls updateClientId once per id with a prefix, property, flag value, bit value,
 * optional package and a shared list of changed keys. It then saves the assistant channel,
 * broadcasts CONFIGURATION_UPDATE to the packages listed for each changed key, and logs a data
 * dump.
 */
package unnamed;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import com.google.android.partnersetup.ClientIdJobService;

import j$.util.Map$_EL;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ClientIdSetupTask implements Runnable {
    public final ClientIdJobService service;
    public final JobParameters jobParams;

    /**
     * Keeps the service and its job parameters so the work can run on another thread and still
     * report completion for that job.
     */
    public ClientIdSetupTask(ClientIdJobService service, JobParameters jobParams) {
        this.service = service;
        this.jobParams = jobParams;
    }

    @Override
    public final void run() {
        runClientIdSetup(this.service, this.jobParams);
    }

    private static final void runClientIdSetup(ClientIdJobService service, JobParameters jobParameters) {
        // The finally block calls jobFinished with reschedule false even when a step throws, so
        // the scheduler does not retry a failed run.
        try {
            AppLogger logger = ClientIdJobService.logger;
            MetadataKey tagKey = LogKeys.TAG;
            ((LoggingApi) logger.atInfo().with(tagKey, "GooglePartnerSetup").withInjectedLogSite("com/google/android/partnersetup/ClientIdJobService", "onStartJob$lambda$0", 36, "ClientIdJobService.kt")).log("ClientIdJobService.onStartJob: Running in background thread.");
            // Flags are set up for the application context before any flag value is read by the
            // update calls or the renderer.
            FlagsInitializer.initialize(service.getApplicationContext());
            FlagContext.setup(service.getApplicationContext());
            ClientIdImpl clientIdImpl = service.clientIdStore;
            if (clientIdImpl == null) {
                StdlibHelpers.throwUninitialized("clientIdImpl");
                clientIdImpl = null;
            }
            Context context = service.getApplicationContext();
            context.getClass();
            ((LoggingApi) logger.atInfo().withInjectedLogSite("com/google/android/partnersetup/ClientIdHardcoded", "setClientId", 35, "ClientIdHardcoded.kt")).log("Running client id setup. Flags false");
            Object secondaryHelper = clientIdImpl.secondaryRlzHelper;
            // When the feature flag is on, the store's flag source is resolved for this context
            // and told to update before the flag values below are read.
            if (FeatureFlags.isEnabled()) {
                ((FlagUpdater) ((ValueSupplier) ((ValueHolder) ((ContextProvider) ((Scheduler) clientIdImpl.flagSource).target).forContext(context)).value).get()).update();
            }
            String[] emptyStrings = ClientIdConfig.emptyStrings;
            // The country falls back to unknown when Gservices has no device_country. A SIM
            // reporting de overrides a Gservices us, while an empty or null SIM code leaves the
            // Gservices value in place.
            String country = GservicesReader.getString(context.getContentResolver(), "device_country", "unknown");
            Object systemService = context.getSystemService("phone");
            systemService.getClass();
            String simCountryIso = ((TelephonyManager) systemService).getSimCountryIso();
            if (simCountryIso != null && simCountryIso.length() != 0) {
                ((LoggingApi) logger.atInfo().with(tagKey, "GooglePartnerSetup").withInjectedLogSite("com/google/android/partnersetup/ClientId", "getCountryCode", 236, "ClientId.kt")).logArg("Replacing client id {country} with SIM country code: %s", simCountryIso);
                country = simCountryIso;
            }
            country.getClass();
            Configuration configuration = context.getResources().getConfiguration();
            int smallestScreenWidthDp = configuration.smallestScreenWidthDp;
            int touchscreen = configuration.touchscreen;
            // 1 for a large screen with a finger touchscreen
            int tablet;
            // E.g. a smallest width of 599dp counts as a phone even with a finger touchscreen;
            // 600dp with one counts as a tablet.
            if (smallestScreenWidthDp >= 600 && touchscreen == 3) {
                tablet = 1;
            } else {
                tablet = 0;
            }
            // All Gservices values whose keys start with clientid_ are read in one query and
            // shared by every update call below.
            Map gservicesValues = GservicesReader.getStringsByPrefix(context.getContentResolver(), "clientid_");
            String gservicesBase = (String) gservicesValues.get("clientid_base");
            String baseClientId;
            // A clientid_base Gservices value wins: the data store version is marked GSERVICES and
            // the value goes through fillClientIdTemplate with the country. Otherwise the system
            // property is used, or unknown when it is unset.
            if (gservicesBase != null) {
                PartnerProviderWriter.put(context.getContentResolver(), "data_store_version", "GSERVICES");
                baseClientId = ClientIdConfig.fillClientIdTemplate(gservicesBase, country);
            } else {
                ((LoggingApi) logger.atInfo().with(tagKey, "GooglePartnerSetup").withInjectedLogSite("com/google/android/partnersetup/ClientId", "buildBaseClientId", 260, "ClientId.kt")).log("Setting client id base from system property ro.com.google.clientidbase");
                baseClientId = SystemProperties.get("ro.com.google.clientidbase", "unknown");
                baseClientId.getClass();
            }
            ((LoggingApi) logger.atFine().withInjectedLogSite("com/google/android/partnersetup/ClientIdHardcoded", "setClientId", 53, "ClientIdHardcoded.kt")).logArg("Client ID: %s", new ClientIdRenderer());
            ArrayList<String> changedKeys = new ArrayList<>();
            Object primaryHelper = clientIdImpl.primaryRlzHelper;
            // The base id is written first with bit value 1. Later ids use distinct powers of two
            // from 2 to 4096, one per key.
            clientIdImpl.updateClientId(context, "client_id", null, "ro.com.google.clientidbase", ClientIdBaseFlags.clientIdBase(), 1, gservicesValues, baseClientId, country, null, changedKeys);
            String searchPrefix;
            // Form factor picks the prefixes: a phone gets ms-, ms-as-, play-ms- and play-ad-ms-,
            // while a tablet gets the tablet- forms.
            if (1 != tablet) {
                searchPrefix = "ms-";
            } else {
                searchPrefix = "tablet-";
            }
            String voiceSearchPrefix = "tablet-as-";
            if (1 != tablet) {
                voiceSearchPrefix = "ms-as-";
            }
            String playTxPrefix = "play-tablet-";
            if (1 != tablet) {
                playTxPrefix = "play-ms-";
            }
            String playAxPrefix = "play-ad-tablet-";
            if (1 != tablet) {
                playAxPrefix = "play-ad-ms-";
            }
            // The search id's return value is the base for the chrome id and for the voice search
            // id on its vs path. The other ids derive from baseClientId.
            String searchClientId = clientIdImpl.updateClientId(context, "search_client_id", searchPrefix, "ro.com.google.clientidbase.ms", ClientIdBaseFlags.clientIdBaseMs(), 2, gservicesValues, baseClientId, country, null, changedKeys);
            clientIdImpl.updateClientId(context, "chrome_client_id", searchPrefix, "ro.com.google.clientidbase.cr", ClientIdBaseFlags.clientIdBaseCr(), 4, gservicesValues, searchClientId, country, "com.android.chrome", changedKeys);
            clientIdImpl.updateClientId(context, "maps_client_id", "gmm-", "ro.com.google.clientidbase.gmm", ClientIdBaseFlags.clientIdBaseGmm(), 8, gservicesValues, baseClientId, country, "com.google.android.apps.maps", changedKeys);
            clientIdImpl.updateClientId(context, "youtube_client_id", "mvapp-", "ro.com.google.clientidbase.yt", ClientIdBaseFlags.clientIdBaseYt(), 16, gservicesValues, baseClientId, country, "com.google.android.youtube", changedKeys);
            clientIdImpl.updateClientId(context, "market_client_id", "am-", "ro.com.google.clientidbase.am", ClientIdBaseFlags.clientIdBaseAm(), 32, gservicesValues, baseClientId, country, "com.android.vending", changedKeys);
            CharSequence voiceSearchProperty = SystemProperties.get("ro.com.google.clientidbase.vs");
            voiceSearchProperty.getClass();
            // Voice search uses its own vs property, vs flag and as- prefix when either the
            // property or the flag is non-empty. Only when both are empty does it fall back to the
            // ms property, the ms flag, the search prefix and the base id.
            if (voiceSearchProperty.length() <= 0) {
                CharSequence voiceSearchFlag = ClientIdBaseFlags.clientIdBaseVs();
                if (voiceSearchFlag == null || voiceSearchFlag.length() <= 0) {
                    clientIdImpl.updateClientId(context, "voicesearch_client_id", searchPrefix, "ro.com.google.clientidbase.ms", ClientIdBaseFlags.clientIdBaseMs(), 64, gservicesValues, baseClientId, country, null, changedKeys);
                } else {
                    clientIdImpl.updateClientId(context, "voicesearch_client_id", voiceSearchPrefix, "ro.com.google.clientidbase.vs", ClientIdBaseFlags.clientIdBaseVs(), 64, gservicesValues, searchClientId, country, null, changedKeys);
                }
            } else {
                clientIdImpl.updateClientId(context, "voicesearch_client_id", voiceSearchPrefix, "ro.com.google.clientidbase.vs", ClientIdBaseFlags.clientIdBaseVs(), 64, gservicesValues, searchClientId, country, null, changedKeys);
            }
            clientIdImpl.updateClientId(context, "playtx_client_id", playTxPrefix, "ro.com.google.clientidbase.tx", ClientIdBaseFlags.clientIdBaseTx(), 512, gservicesValues, baseClientId, country, null, changedKeys);
            clientIdImpl.updateClientId(context, "playax_client_id", playAxPrefix, "ro.com.google.clientidbase.ax", ClientIdBaseFlags.clientIdBaseAx(), 1024, gservicesValues, baseClientId, country, null, changedKeys);
            clientIdImpl.updateClientId(context, "shopper_client_id", "shopper-", "ro.com.google.clientidbase.sh", ClientIdBaseFlags.clientIdBaseSh(), 128, gservicesValues, baseClientId, country, "com.google.android.apps.shopper", changedKeys);
            // A null result with the first wallet package leads to a second call under the same
            // key and bit, this time requiring a different package.
            if (clientIdImpl.updateClientId(context, "wallet_client_id", "wallet-", "ro.com.google.clientidbase.wal", ClientIdBaseFlags.clientIdBaseWal(), 256, gservicesValues, baseClientId, country, "com.google.android.apps.walletnfcrel", changedKeys) == null) {
                clientIdImpl.updateClientId(context, "wallet_client_id", "wallet-", "ro.com.google.clientidbase.wal", ClientIdBaseFlags.clientIdBaseWal(), 256, gservicesValues, baseClientId, country, "com.google.android.apps.nbu.paisa.user", changedKeys);
            }
            clientIdImpl.updateClientId(context, "program_client_id", "pg-", "ro.com.google.clientidbase.pg", ClientIdBaseFlags.clientIdBasePg(), 2048, gservicesValues, baseClientId, country, null, changedKeys);
            clientIdImpl.updateClientId(context, "program2_client_id", "pg2-", "ro.com.google.clientidbase.pg2", ClientIdBaseFlags.clientIdBasePg2(), 4096, gservicesValues, baseClientId, country, null, changedKeys);
            String assistantChannel = SystemProperties.get("ro.com.google.assistantchannel");
            assistantChannel.getClass();
            // The assistant channel property is copied to the partner provider only when
            // non-empty; an empty property writes nothing.
            if (assistantChannel.length() > 0) {
                PartnerProviderWriter.put(context.getContentResolver(), "assistant_channel", assistantChannel);
                ((LoggingApi) logger.atFine().with(tagKey, "GooglePartnerSetup").withInjectedLogSite("com/google/android/partnersetup/ClientId", "setAssistantChannel", 124, "ClientId.kt")).logArgs("Save assistant channel to content provider\n  key: %s\n  value: %s\n", "assistant_channel", assistantChannel);
            }
            ((LoggingApi) logger.atInfo().with(tagKey, "GooglePartnerSetup").withInjectedLogSite("com/google/android/partnersetup/ClientId", "sendConfigurationUpdateBroadcast", 266, "ClientId.kt")).logInt("changedList size: %s", changedKeys.size());
            // Each changed key is looked up in the package table; a key with no entry yields an
            // empty list and sends nothing.
            Iterator<String> iterator = changedKeys.iterator();
            iterator.getClass();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                next.getClass();
                String changedKey = (String) next;
                // Each package gets its own explicit intent carrying the full changed-key list, so
                // a package listed under two changed keys receives two broadcasts.
                for (String packageName : (List<String>) Map$_EL.getOrDefault(ClientIdConfig.clientIdPackages, changedKey, EmptyLists.EMPTY)) {
                    Intent intent = new Intent();
                    intent.setAction("com.google.android.partnersetup.action.CONFIGURATION_UPDATE");
                    intent.putStringArrayListExtra("AFFECTED_KEYS", changedKeys);
                    intent.setPackage(packageName);
                    intent.setFlags(16777216);
                    // Receivers are queried first, so the broadcast goes only to packages that
                    // declare a matching receiver; the rest are only logged.
                    Collection receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
                    receivers.getClass();
                    if (!receivers.isEmpty()) {
                        ((LoggingApi) logger.atInfo().with(LogKeys.TAG, "GooglePartnerSetup").withInjectedLogSite("com/google/android/partnersetup/ClientId", "sendConfigurationUpdateBroadcast", 279, "ClientId.kt")).logArg("Found package (%s) with receiver. Sending CONFIGURATION_UPDATE broadcast", packageName);
                        context.sendBroadcast(intent);
                        continue;
                    }
                    ((LoggingApi) logger.atInfo().with(LogKeys.TAG, "GooglePartnerSetup").withInjectedLogSite("com/google/android/partnersetup/ClientId", "sendConfigurationUpdateBroadcast", 287, "ClientId.kt")).logArg("Package %s with receiver is not found. Skipped broadcast", packageName);
                }
            }
            // The data dump takes the application context and is passed as a log argument, after
            // all ids and broadcasts are done.
            Context dataContext = service.getApplicationContext();
            dataContext.getClass();
            ((LoggingApi) logger.atFine().with(LogKeys.TAG, "GooglePartnerSetup").withInjectedLogSite("com/google/android/partnersetup/ClientId", "printClientIdData", 191, "ClientId.kt")).logArg("Client ID data: %s", new ClientIdDataDump(dataContext));
        } finally {
            service.jobFinished(jobParameters, false);
        }
    }
}

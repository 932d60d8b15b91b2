/*
 * Computes one client ID from a ClientIdConfig and stores it, with a phone or tablet prefix, in
 * the partner settings provider. It first requires one of the config's required packages to be
 * installed. It then picks a value from a system property (falling back to an ID computed
 * earlier), an adcp value or a Gservices override, and expands it for the country. The unprefixed
 * result goes into the shared clientIds map, where later configs can use it as their fallback.
 * Each saved key is appended to savedKeys, and metrics record which sources contributed.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.google.android.gsf.GoogleSettingsContract;
import com.google.android.partnersetup.ClientIdJobService;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DynamicClientIdSetter implements ClientIdModule {
    public final ConfigSnapshotHolder primaryConfigs;
    public final ConfigSnapshotHolder secondaryConfigs;
    public final ClientIdSettings settings;

    public DynamicClientIdSetter(ConfigSnapshotHolder primaryConfigs, ConfigSnapshotHolder secondaryConfigs, ClientIdSettings clientIdSettings) {
        this.primaryConfigs = primaryConfigs;
        this.secondaryConfigs = secondaryConfigs;
        this.settings = clientIdSettings;
    }

    /**
     * clientIds both supplies fallback values and receives this config's result, gservicesValues
     * holds overrides keyed by the config's gservicesKey, and savedKeys collects every key written
     * to the provider.
     */
    public final void set(Context context, String country, boolean isTablet, Map gservicesValues, Map clientIds, int adcpKeyBit, ClientIdConfig config, String adcpValue, List savedKeys) {
        // The fallback ID must already be in clientIds, so configs that are referred to have to be
        // processed first. A missing one is only logged, and the default value may then be null.
        String fallbackValue = (String) clientIds.get(config.fallbackId);
        if (fallbackValue == null) {
            ClientIdJobService.logger.severe()
                    .logFormat("Value of fallback id %s is empty. It must be calculated before it can be referred to", config.fallbackId);
        }
        // A duplicate client ID is only logged, and the put at the end replaces the earlier entry.
        if (clientIds.containsKey(config.clientId)) {
            ClientIdJobService.logger.severe()
                    .logFormat("Client ID %s already exists in the configuration. Please make sure that all the Client IDs in the configuration are unique",
                    config.clientId);
        }
        Logger logger = ClientIdJobService.logger;
        logger.info().logFormat("Client id config\n  country: %s\n  tablet: %s\n  fallback value: %s\n%s  adcp value: %s\n  adcp key bit: %d", country, Boolean.valueOf(isTablet), fallbackValue,
                "    client id: " + config.clientId + "\n    mobile prefix: " + config.mobilePrefix + "\n    tablet prefix: " + config.tabletPrefix
                + "\n    system property: " + config.systemProperty + "\n    adcp flag: " + config.adcpFlag + "\n    fallback id: " + config.fallbackId
                + "\n    required packages: " + config.requiredPackages + "\n    gservices key: " + config.gservicesKey + "\n", adcpValue, adcpKeyBit);
        String key = config.clientId;
        // These getClass calls throw NullPointerException at once if the config has no client ID,
        // no prefix for this device type or no package list.
        key.getClass();
        String prefix = isTablet ? config.tabletPrefix : config.mobilePrefix;
        prefix.getClass();
        PackageManager packageManager = context.getPackageManager();
        PackageNameList requiredPackages = config.requiredPackages;
        requiredPackages.getClass();
        // The client id only applies when one of the required packages is installed
        boolean packagesPresent = requiredPackages.isEmpty();
        // An empty package list counts as satisfied, so the loop runs only when packages are
        // named, and it stops at the first installed one.
        if (!packagesPresent) {
            Iterator iterator = requiredPackages.iterator();
            while (iterator.hasNext()) {
                String packageName = (String) iterator.next();
                packageManager.getClass();
                packageName.getClass();
                if (ClientId.isPackageInstalled(packageManager, packageName)) {
                    packagesPresent = true;
                    break;
                }
            }
        }
        String clientId = null;
        // Without a required package, the key maps to null, metrics record 0 as the source flags
        // and nothing is written to the provider.
        if (!packagesPresent) {
            if (ClearcutFeaturesHolder.isClientIdMetricsEnabled()) {
                ((ClientIdMetrics) ((SingletonHolder) this.settings.metricsHolder).get(context)).record(key, 0);
            }
            clientIds.put(key, clientId);
            return;
        }
        // The system property gives the default value, and the fallback ID is used when the
        // property has no value.
        String value = SystemProperties.get(config.systemProperty, fallbackValue);
        String storedVersion = GoogleSettingsContract.Partner.getString(context.getContentResolver(), "data_store_version");
        String newVersion;
        // "3" is written only when no version is stored yet. An empty newVersion means the version
        // is left untouched, unless the adcp branch replaces it.
        if (storedVersion != null && storedVersion.length() != 0) {
            newVersion = "";
        } else {
            newVersion = "3";
        }
        boolean shouldSave = false;
        // Bit flags recorded in the metrics: 1 = default, 2 = adcp value, 4 = gservices value
        int sourceFlags;
        // A null version or "GSERVICES" skips the bitfield check and always saves the default.
        // Otherwise, if this config's bit is already set in the stored bitfield, saving is
        // skipped. Example: with a bitfield of 5 and adcpKeyBit 2, 5 & 2 = 0, so a non-empty adcp
        // value is used and the version becomes "phenotype:7". With adcpKeyBit 4, 5 & 4 = 4, so
        // saving is skipped. An adcpKeyBit of 0 always matches.
        if (storedVersion != null && !CollectionUtils.equal(storedVersion, "GSERVICES")) {
            int storedBitfield = ClientId.getStoredPhenotypeBitfield(storedVersion);
            if (adcpKeyBit == (storedBitfield & adcpKeyBit)) {
                logger.fine().log("Skip set client ID bit");
                sourceFlags = 1;
            } else if (adcpValue != null && adcpValue.length() != 0) {
                newVersion = "phenotype:" + (storedBitfield | adcpKeyBit);
                logger.info()
                        .logFormat("Set client id from adcp value\n  key: %s\n  adcpValue: %s\n  adcpKeyBit: %d\n  storedVersion: %s\n  newVersion: %s\n  clientId: %s\n  storedPhenotypeBitfield: %d\n  saveClientId: %b",
                        key, adcpValue, adcpKeyBit, storedVersion, newVersion, adcpValue, storedBitfield, true);
                // Default plus adcp. A Gservices override would then raise the flags to 7.
                sourceFlags = 3;
                value = adcpValue;
                shouldSave = true;
            } else {
                sourceFlags = 1;
                shouldSave = true;
            }
        } else {
            sourceFlags = 1;
            shouldSave = true;
        }
        String gservicesKey = config.gservicesKey;
        gservicesKey.getClass();
        // A Gservices entry overrides every earlier choice and forces a save, even when the adcp
        // bit was already recorded.
        if (gservicesValues.containsKey(gservicesKey)) {
            value = (String) gservicesValues.get(gservicesKey);
            sourceFlags |= 4;
            shouldSave = true;
            logger.info().logFormat("Set client id from gservices, key: %s adcpValue: %s", key, adcpValue);
        }
        // The chosen value is expanded for the country. The provider stores the prefix plus the
        // expansion, while clientIds receives only the expansion.
        if (shouldSave) {
            value.getClass();
            clientId = ClientId.expandTemplate(value, country);
            String storedValue = prefix.concat(clientId);
            GoogleSettingsContract.Partner.putString(context.getContentResolver(), key, storedValue);
            context.getContentResolver().getClass();
            savedKeys.add(key);
            // Only a non-empty version is written, so an existing version stays unless it was
            // replaced above.
            if (newVersion.length() > 0) {
                GoogleSettingsContract.Partner.putString(context.getContentResolver(), "data_store_version", newVersion);
            }
            logger.info().logFormat("Save client id to content provider\n  key: %s\n  value: %s\n  version: %s\n", key, storedValue, newVersion);
            if (ClearcutFeaturesHolder.isClientIdMetricsEnabled()) {
                ((ClientIdMetrics) ((SingletonHolder) this.settings.metricsHolder).get(context)).record(key, sourceFlags);
            }
        } else {
            // When nothing is saved, the ID is read back by dropping prefix.length() characters,
            // which mirrors the prefix added on save. For example, with prefix "ms-" a stored
            // "ms-abc" gives "abc". If the key is not stored, the map receives null.
            String storedValue = GoogleSettingsContract.Partner.getString(context.getContentResolver(), key);
            context.getContentResolver().getClass();
            logger.info().log("Skip set client id");
            if (ClearcutFeaturesHolder.isClientIdMetricsEnabled()) {
                ((ClientIdMetrics) ((SingletonHolder) this.settings.metricsHolder).get(context)).record(key, sourceFlags);
            }
            if (storedValue != null) {
                clientId = storedValue.substring(prefix.length());
                clientId.getClass();
            }
        }
        // This entry is what later configs read as their fallback value.
        clientIds.put(key, clientId);
    }
}

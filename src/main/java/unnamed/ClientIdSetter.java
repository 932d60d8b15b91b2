/*
 * Writes one client id into the partner settings provider, choosing its value by precedence. A
 * Gservices override beats a non-empty adcp value, which beats the system property, whose fallback
 * is the caller's default. A per-key bit in the stored data_store_version decides whether the id
 * is rewritten or the existing value is kept. The id is expanded with the country code, prefixed
 * and stored, and its unprefixed form is returned so callers can use it as another key's default.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;

import com.google.android.gsf.GoogleSettingsContract;
import com.google.android.partnersetup.ClientIdJobService;

import java.util.List;
import java.util.Map;

public final class ClientIdSetter implements ClientIdModule {
    public final ClientIdSettings settings;

    public ClientIdSetter(ClientIdSettings clientIdSettings) {
        settings = clientIdSettings;
    }

    public final String setClientId(Context context, String key, String prefix, String propertyName, String adcpValue, int keyBit, Map gservicesValues, String defaultValue, String countryCode, String requiredPackage, List updatedKeys)
    {
        PackageManager packageManager = context.getPackageManager();
        boolean saveClientId = false;
        // When the required app is missing, nothing is written, metrics record flag 0 and null is
        // returned.
        if (requiredPackage != null) {
            if (!ClientId.isPackageInstalled(packageManager, requiredPackage)) {
                if (ClearcutFeaturesHolder.isClientIdMetricsEnabled()) {
                    ((ClientIdMetrics) ((SingletonHolder) settings.metricsHolder).get(context)).record(key, 0);
                }
                return null;
            }
        }

        String clientId = SystemProperties.get(propertyName, defaultValue);
        String storedVersion = GoogleSettingsContract.Partner.getString(context.getContentResolver(), "data_store_version");
        // A missing or empty stored version yields "3" to write along with the id, and any other
        // stored version starts with no new version.
        String newVersion = ((storedVersion == null) || (storedVersion.length() == 0)) ? "3" : "";
        int metricsFlags;

        // Only a stored version other than "GSERVICES" is read as a phenotype bitfield. A null
        // version or "GSERVICES" saves the system property value with flag 1.
        if (storedVersion != null && !CollectionUtils.equal(storedVersion, "GSERVICES")) {
            int storedPhenotypeBitfield = ClientId.getStoredPhenotypeBitfield(storedVersion);
            // the bit of this key is already recorded, so the stored client id is kept
            if (keyBit == (storedPhenotypeBitfield & keyBit)) {
                ClientIdJobService.logger.fine()
                 .withLogSite("com/google/android/partnersetup/ClientIdHardcoded", "setClientId", 393,
                    "ClientIdHardcoded.kt").log("Skip set client ID bit");
                // Skipping leaves saveClientId false, so only a Gservices override can still write
                // this key.
                metricsFlags = 1;
            } else if (adcpValue != null) {
                if (adcpValue.length() == 0) {
                    // adcp value is empty
                    saveClientId = true;
                    metricsFlags = 1;
                } else {
                    // Example: a stored bitfield of 5 and keyBit 2 give 5 & 2 = 0, so this branch
                    // runs and newVersion becomes "phenotype:7", which marks the key as done for
                    // later runs.
                    newVersion = "phenotype:" + (storedPhenotypeBitfield | keyBit);
                    ClientIdJobService.logger.fine()
                     .withLogSite("com/google/android/partnersetup/ClientIdHardcoded", "setClientId", 371,
                        "ClientIdHardcoded.kt")
                        .logFormat("Set client id from adcp value\n  key: %s\n  adcpValue: %s\n  adcpKeyBit: %d\n  storedVersion: %s\n  newVersion: %s\n  cliendId: %s\n  storedPhenotypeBitfield: %d\n  saveClientId: %b",
                           key, adcpValue, keyBit,
                           storedVersion, newVersion, adcpValue, storedPhenotypeBitfield, true);
                    // Flag 3 is the base flag 1 plus 2 for a value taken from adcp.
                    metricsFlags = 3;
                    saveClientId = true;
                    clientId = adcpValue;
                }
            } else {
                saveClientId = true;
                metricsFlags = 1;
            }
        } else {
            saveClientId = true;
            metricsFlags = 1;
        }

        String gservicesKey = (String) ClientIdKeys.keyMap.get(key);
        // A Gservices override wins over every earlier choice, even a skipped bit, and adds flag
        // 4, but it leaves newVersion unchanged.
        if (gservicesValues.containsKey(gservicesKey)) {
            clientId = (String) gservicesValues.get(gservicesKey);
            metricsFlags |= 4;
            ClientIdJobService.logger.fine()
             .withLogSite("com/google/android/partnersetup/ClientIdHardcoded",
                "setClientId", 404, "ClientIdHardcoded.kt")
                    .logFormat("Set client id from gservices, key: %s adcpValue: %s",
                       key, adcpValue);
            saveClientId = true;
        }

        String result;
        if (saveClientId) {
            // The template is expanded with the country code, and the stored value carries the
            // prefix while the returned one does not.
            result = ClientId.expandTemplate(clientId, countryCode);
            String value;
            if (prefix == null) {
                value = result;
            }
            else
            {
                value = prefix.concat(result);
            }
            GoogleSettingsContract.Partner.putString(context.getContentResolver(), key, value);
            // An empty newVersion leaves data_store_version untouched.
            if (newVersion.length() > 0) {
                GoogleSettingsContract.Partner.putString(context.getContentResolver(), "data_store_version", newVersion);
            }
            ClientIdJobService.logger.fine()
             .withLogSite("com/google/android/partnersetup/ClientIdHardcoded",
                "setClientId", 418, "ClientIdHardcoded.kt")
                    .logFormat("Save client id to content provider\n  key: %s\n  value: %s\n  version: %s\n",
                       key, value, newVersion);
            updatedKeys.add(key);
        } else {
            // A value written by the save branch starts with the prefix, so cutting off the prefix
            // length returns the bare id; a key that was never stored returns null.
            result = GoogleSettingsContract.Partner.getString(context.getContentResolver(), key);
            if ((prefix != null) && (result != null)) {
                result = result.substring(prefix.length());
            }
            ClientIdJobService.logger.fine()
             .withLogSite("com/google/android/partnersetup/ClientIdHardcoded",
                "setClientId", 432, "ClientIdHardcoded.kt")
                    .log("Skip set client id");
        }

        // Recorded flags are 1 for a system property or a kept value and 3 for adcp, with 4 added
        // for a Gservices override.
        if (ClearcutFeaturesHolder.isClientIdMetricsEnabled()) {
            ((ClientIdMetrics) ((SingletonHolder) settings.metricsHolder).get(context)).record(key, metricsFlags);
        }

        return result;
    }
}

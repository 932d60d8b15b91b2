/*
 * Builds, on demand, a multi-line debug report of the general client id and twelve per-service
 * client ids. The values are read from the partner settings of the held context.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;

import com.google.android.gsf.GoogleSettingsContract;

import java.util.Arrays;

public final class ClientIdDebugInfo implements LazyValue {
    /**
     * Used only inside get, so each call reads the settings again.
     */
    public final Context context;

    public ClientIdDebugInfo(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        ContentResolver contentResolver = this.context.getContentResolver();
        // The thirteen values fill the thirteen %s slots in order. String.format prints any null
        // value as the text null.
        String debugInfo = String.format("client_id set to: %s\nsearch client id: %s\nmaps client id: %s\nyoutube client id: %s\nmarket client id: %s\nvoicesearch client id: %s\nshopper client id: %s\nwallet client id: %s\nchrome client id: %s\nplaytx client id: %s\nplayax client id: %s\nprogram client id: %s\nprogram2 client id: %s\n", Arrays.copyOf(new Object[]{GoogleSettingsContract.Partner.getString(contentResolver, "client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "search_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "maps_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "youtube_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "market_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "voicesearch_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "shopper_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "wallet_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "chrome_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "playtx_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "playax_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "program_client_id"), GoogleSettingsContract.Partner.getString(contentResolver, "program2_client_id")}, 13));
        debugInfo.getClass();
        return debugInfo;
    }
}

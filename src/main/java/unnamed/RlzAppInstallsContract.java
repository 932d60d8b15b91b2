/*
 * Holds the content URI of the RLZ app provider's app_installs table, alongside the standard
 * BaseColumns names.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RlzAppInstallsContract implements BaseColumns {
    public static final Uri CONTENT_URI;

    static {
        Uri uri = Uri.parse("content://com.google.android.partnersetup.rlzappprovider/app_installs");
        uri.getClass();
        CONTENT_URI = uri;
    }
}

package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI for the client_ids table of the dynamic-properties provider.
 */
public final class ClientIdsContract implements BaseColumns {
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.google.android.partnersetup.dynamicproperties.provider/client_ids");
}

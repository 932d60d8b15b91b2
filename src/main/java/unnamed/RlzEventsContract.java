/*
 * Holds the content URI of the RLZ provider's events table, alongside the standard BaseColumns
 * names.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RlzEventsContract implements BaseColumns {
    public static final Uri CONTENT_URI;

    static {
        Uri uri = Uri.parse("content://com.google.android.partnersetup.rlzprovider/events");
        uri.getClass();
        CONTENT_URI = uri;
    }
}

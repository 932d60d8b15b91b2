package com.google.android.partnersetup;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RlzProtocol$Events implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.partnersetup.rlzprovider/events");

    private RlzProtocol$Events() {
    }

    /**
     * Status 0 is pending and 1 is in progress; any other value falls back to the unknown-property
     * label.
     */
    public static final int getResourceIdForStatus(int status) {
        switch (status) {
            case 0:
                return R.string.rlz_debug_event_status_pending;
            case 1:
                return R.string.rlz_debug_event_status_in_progress;
            default:
                return R.string.rlz_debug_unknown_property;
        }
    }
}

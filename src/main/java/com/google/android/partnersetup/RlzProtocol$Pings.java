package com.google.android.partnersetup;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RlzProtocol$Pings implements BaseColumns {
    /**
     * Pings table on the same provider authority as apps and events.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.partnersetup.rlzprovider/pings");

    private RlzProtocol$Pings() {
    }
}

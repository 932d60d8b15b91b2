package com.google.android.partnersetup;

import android.net.Uri;
import android.provider.BaseColumns;

public final class RlzProtocol$Apps implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.partnersetup.rlzprovider/apps");
    public static final Uri RLZ_CONTENT_URI = Uri.parse("content://com.google.android.partnersetup.rlzappprovider");

    private RlzProtocol$Apps() {
    }

    /**
     * Maps an app status code to a debug label: 0 is activated, 1 is first search performed, and
     * any other code gets the unknown-property label.
     */
    public static final int getResourceIdForStatus(int status) {
        switch (status) {
            case 0:
                return R.string.rlz_debug_app_status_activated;
            case 1:
                return R.string.rlz_debug_app_status_first_search_performed;
            default:
                return R.string.rlz_debug_unknown_property;
        }
    }
}

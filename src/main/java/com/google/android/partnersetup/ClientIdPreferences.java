package com.google.android.partnersetup;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines constants for the keys used by {@link ClientId}.
 */
public final class ClientIdPreferences {

    /** Private constructor to prevent instantiation. */
    private ClientIdPreferences() {
    }

    /**
     * Google Settings key used to define version of clientId  data.
     */
    static final String CLIENT_ID_DATA_VERSION = "data_store_version";

    /**
     * Google Settings key used to store base client id.
     */
    static final String CLIENT_ID = "client_id";

    /**
     * Google Settings key used to store search clients ids.
     */
    static final String SEARCH_CLIENT_ID = "search_client_id";

    /**
     * Google Settings key used to store Voice Search clients ids.
     */
    static final String VOICESEARCH_CLIENT_ID = "voicesearch_client_id";

    /**
     * Google Settings key used to store Google Maps clients ids.
     */
    static final String MAPS_CLIENT_ID = "maps_client_id";

    /**
     * Google Settings key used to store YouTube clients ids.
     */
    static final String YOUTUBE_CLIENT_ID = "youtube_client_id";

    /**
     * Google Settings key used to store Market clients ids.
     */
    static final String MARKET_CLIENT_ID = "market_client_id";

    /**
     * Google Settings key used to store Shopper clients ids.
     */
    static final String SHOPPER_CLIENT_ID = "shopper_client_id";

    /**
     * Google Settings key used to store Wallet clients ids.
     */
    static final String WALLET_CLIENT_ID = "wallet_client_id";

    /**
     * Google Settings key used to store chrome browser id overrides.
     */
    static final String CHROME_CLIENT_ID = "chrome_client_id";

    /**
     * Data version of the client ids set by this library.
     */
    static final int CURRENT_CLIENT_ID_DATA_VERSION = 3;

    /**
     * Maps the Settings provider clients id keys to their equivalents in
     * Gservices.
     */
    public static final Map<String, String> GSERVICES_CLIENTID_MAP;

    static {
        // Three settings keys share "clientid_search", so one Gservices value drives the base,
        // search and Chrome ids. "clientid_base" is not listed here, because setClientId(Context)
        // reads it directly to choose the base id. CURRENT_CLIENT_ID_DATA_VERSION is written as
        // "3" only when the base id comes from the system property.
        GSERVICES_CLIENTID_MAP = new HashMap<String, String>();
        GSERVICES_CLIENTID_MAP.put(CLIENT_ID, "clientid_search");
        GSERVICES_CLIENTID_MAP.put(SEARCH_CLIENT_ID, "clientid_search");
        GSERVICES_CLIENTID_MAP.put(CHROME_CLIENT_ID, "clientid_search");
        GSERVICES_CLIENTID_MAP.put(MAPS_CLIENT_ID, "clientid_maps");
        GSERVICES_CLIENTID_MAP.put(YOUTUBE_CLIENT_ID, "clientid_youtube");
        GSERVICES_CLIENTID_MAP.put(MARKET_CLIENT_ID, "clientid_market");
        GSERVICES_CLIENTID_MAP.put(VOICESEARCH_CLIENT_ID, "clientid_voicesearch");
        GSERVICES_CLIENTID_MAP.put(SHOPPER_CLIENT_ID, "clientid_shopper");
        GSERVICES_CLIENTID_MAP.put(WALLET_CLIENT_ID, "clientid_wallet");
    }
}

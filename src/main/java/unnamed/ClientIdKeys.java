/*
 * Maps each client id key that ClientIdSetter writes to the Gservices key that can override it.
 * Every override key starts with "clientid_", the prefix the job uses when it reads Gservices
 * strings, and there is one entry for each of the thirteen keys the hardcoded path writes.
 */
package unnamed;

import java.util.Map;

public final class ClientIdKeys {
    public static final Map keyMap = MapHelpers.mapOf(
        new KeyValuePair("client_id", "clientid_base"),
        new KeyValuePair("search_client_id", "clientid_search"),
        new KeyValuePair("chrome_client_id", "clientid_chrome"),
        new KeyValuePair("maps_client_id", "clientid_maps"),
        new KeyValuePair("youtube_client_id", "clientid_youtube"),
        new KeyValuePair("market_client_id", "clientid_market"),
        new KeyValuePair("voicesearch_client_id", "clientid_voicesearch"),
        new KeyValuePair("shopper_client_id", "clientid_shopper"),
        new KeyValuePair("wallet_client_id", "clientid_wallet"),
        new KeyValuePair("playtx_client_id", "clientid_playtx"),
        new KeyValuePair("playax_client_id", "clientid_playax"),
        new KeyValuePair("program_client_id", "clientid_program"),
        new KeyValuePair("program2_client_id", "clientid_program2")
    );

}

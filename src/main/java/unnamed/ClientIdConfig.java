package unnamed;

import android.os.Build;
import android.os.SystemProperties;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ClientIdConfig {
    public static final Map clientIdPackages;
    public static final String[] emptyStrings = new String[0];

    /**
     * Fills a client id template. "{country}", "{device}", "{manufacturer}" and "{model}" are
     * replaced first. Any other "{name}" that forms a whole dash-separated part becomes system
     * property "name", or "unknown" if it is unset. E.g. "x-{country}-{ro.a}" with country "us"
     * and ro.a unset gives "x-us-unknown". "{ro.a}y" would stay as it is.
     */
    public static final String fillClientIdTemplate(String clientIdBase, String country) {
        clientIdBase.getClass();
        String device = Build.DEVICE;
        device.getClass();
        clientIdBase = StdlibHelpers.replace(clientIdBase, "{country}", country);
        device.getClass();
        clientIdBase = StdlibHelpers.replace(clientIdBase, "{device}", device);
        device = Build.MANUFACTURER;
        device.getClass();
        clientIdBase = StdlibHelpers.replace(clientIdBase, "{manufacturer}", device);
        device = Build.MODEL;
        device.getClass();
        clientIdBase = StdlibHelpers.replace(clientIdBase, "{model}", device);
        // Any remaining "{property}" part is replaced by that system property
        Iterable parts = StdlibHelpers.split(clientIdBase, new String[]{"-"});
        for (Iterator it = parts.iterator(); it.hasNext(); ) {
            String item = (String) it.next();
            if (StdlibHelpers.startsWith(item, "{") && item.endsWith("}")) {
                String key = StdlibHelpers.replace(StdlibHelpers.replace(item, "{", ""), "}", "");
                String prop = SystemProperties.get(key, "unknown");
                prop.getClass();
                clientIdBase = StdlibHelpers.replace(clientIdBase, item, prop);
            }
        }
        return clientIdBase;
    }

    static {
        // Maps a changed client id key to the packages that receive a configuration update
        // broadcast. Only "chrome_client_id" is listed, and this map is a single fixed entry.
        List chromePackages = StdlibHelpers.listOf(new String[]{"com.chrome.canary", "com.chrome.dev", "com.chrome.beta", "com.android.chrome"});
        KeyValuePair chromeEntry = new KeyValuePair("chrome_client_id", chromePackages);
        Map map = Collections.singletonMap(chromeEntry.first, chromeEntry.second);
        map.getClass();
        clientIdPackages = map;
    }
}

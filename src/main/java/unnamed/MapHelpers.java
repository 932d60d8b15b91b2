package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/** Map-building helpers of the language library, as the client-id code calls them. */
public final class MapHelpers {
    private MapHelpers() {}

    /** A map of the pairs, in their order. */
    public static Map mapOf(KeyValuePair... pairs) {
        Map map = new LinkedHashMap(mapCapacity(pairs.length));
        putAll(map, pairs);
        return map;
    }

    public static void putAll(Map map, KeyValuePair[] pairs) {
        for (KeyValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
    }

    /** The capacity a hash map needs to hold that many entries without growing. */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0) {
            return expectedSize;
        }
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < (1 << 30)) {
            return (int) (expectedSize / 0.75f + 1.0f);
        }
        return Integer.MAX_VALUE;
    }

    public static int coerceAtLeast(int value, int minimum) {
        return Math.max(value, minimum);
    }
}

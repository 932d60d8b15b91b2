/*
 * Builds a compact string that describes the device's input and screen hardware from a
 * Configuration. It uses one letter each for keyboard, navigation, screen size, screen length and
 * touchscreen, then two letters for whether the search and menu keys exist, then the SDK level.
 * The static tables map Configuration constants to letters. Any value missing from a table falls
 * back to the letter stored under key 0.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyCharacterMap;

import java.util.Map;

public final class ConfigurationFingerprint {
    private static final Map keyboardNames;
    private static final Map navigationNames;
    private static final Map screenSizeNames;
    private static final Map screenLongNames;
    private static final Map touchscreenNames;

    static {
        // The keys are Configuration constant values; for example, keyboard 2 maps to Q. Every
        // table holds an entry for 0, which describe uses as the fallback.
        KeyValuePair[] keyboardPairs = new KeyValuePair[4];
        keyboardPairs[0] = new KeyValuePair(3, "T");
        keyboardPairs[1] = new KeyValuePair(2, "Q");
        keyboardPairs[2] = new KeyValuePair(1, "N");
        keyboardPairs[3] = new KeyValuePair(0, "U");
        keyboardNames = CollectionUtils.pairsToMap(keyboardPairs);

        KeyValuePair[] navigationPairs = new KeyValuePair[5];
        navigationPairs[0] = new KeyValuePair(2, "D");
        navigationPairs[1] = new KeyValuePair(3, "T");
        navigationPairs[2] = new KeyValuePair(4, "W");
        navigationPairs[3] = new KeyValuePair(1, "N");
        navigationPairs[4] = new KeyValuePair(0, "U");
        navigationNames = CollectionUtils.pairsToMap(navigationPairs);

        KeyValuePair[] screenSizePairs = new KeyValuePair[5];
        screenSizePairs[0] = new KeyValuePair(1, "S");
        screenSizePairs[1] = new KeyValuePair(2, "N");
        screenSizePairs[2] = new KeyValuePair(3, "L");
        screenSizePairs[3] = new KeyValuePair(4, "X");
        screenSizePairs[4] = new KeyValuePair(0, "U");
        screenSizeNames = CollectionUtils.pairsToMap(screenSizePairs);

        KeyValuePair[] screenLongPairs = new KeyValuePair[3];
        screenLongPairs[0] = new KeyValuePair(32, "Y");
        screenLongPairs[1] = new KeyValuePair(16, "N");
        screenLongPairs[2] = new KeyValuePair(0, "U");
        screenLongNames = CollectionUtils.pairsToMap(screenLongPairs);

        KeyValuePair[] touchscreenPairs = new KeyValuePair[4];
        touchscreenPairs[0] = new KeyValuePair(2, "S");
        touchscreenPairs[1] = new KeyValuePair(3, "F");
        touchscreenPairs[2] = new KeyValuePair(1, "N");
        touchscreenPairs[3] = new KeyValuePair(0, "U");
        touchscreenNames = CollectionUtils.pairsToMap(touchscreenPairs);
    }

    public static final String describe(Configuration config) {
        // getOrDefault returns the entry under 0 for values not in the table, and that entry is U
        // in every table, so unknown hardware codes yield U rather than null.
        String keyboard = (String)ConfigurationFingerprint.keyboardNames.getOrDefault(config.keyboard, ConfigurationFingerprint.keyboardNames.get(0));
        String navigation = (String)ConfigurationFingerprint.navigationNames.getOrDefault(config.navigation, ConfigurationFingerprint.navigationNames.get(0));
        // Size and length share the screenLayout field, so each is masked out separately. The long
        // mask yields 16 or 32, which match the keys of the screen-length table.
        int sizeBits = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        int longBits = config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
        Object screenSize = ConfigurationFingerprint.screenSizeNames.getOrDefault(sizeBits, ConfigurationFingerprint.screenSizeNames.get(0));
        Object screenLong = ConfigurationFingerprint.screenLongNames.getOrDefault(longBits, ConfigurationFingerprint.screenLongNames.get(0));
        String touchscreen = (String)ConfigurationFingerprint.touchscreenNames.getOrDefault(config.touchscreen, ConfigurationFingerprint.touchscreenNames.get(0));
        String deviceKeys;

        // For this model both keys are reported as present without querying the device.
        if (CollectionUtils.stringsEqual("Nexus One", Build.MODEL)) {
            deviceKeys = "YY";
        } else {
            StringBuilder buffer = new StringBuilder();

            // Search and menu keys
            boolean[] hasKeys = KeyCharacterMap.deviceHasKeys(new int[] {84, 82});
            String key;

            // deviceHasKeys returns one flag per requested key, in request order, so this part is
            // two letters with search first.
            for (boolean hasKey : hasKeys) {
                if (hasKey) {
                    key = "Y";
                } else {
                    key = "N";
                }

                buffer.append(key);
            }

            deviceKeys = buffer.toString();
        }

        // Every field is a single letter with no separators, so each position is fixed. Example:
        // keyboard 1, navigation 1, a normal screen that is not long, a finger touchscreen and
        // neither key gives 1NNNNFNN followed by Build.VERSION.SDK_INT.
        return "1" + keyboard + navigation + String.valueOf(screenSize).concat(String.valueOf(screenLong)) + touchscreen + deviceKeys + Build.VERSION.SDK_INT;
    }
}

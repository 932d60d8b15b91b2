/*
 * Builds a compact string key that describes the device's hardware configuration. Static maps turn
 * each Configuration field into one letter, and any value not in a map falls back to the letter
 * stored under key 0. Two Y/N letters for hardware keys and the SDK level are then appended.
 * Example: keyboard 2, navigation 1, screenLayout 18 and touchscreen 3, with keys reported as N
 * and Y, give "1QNNNFNY" followed by SDK_INT.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyCharacterMap;

import j$.util.Map$_EL;

import java.util.Map;
import java.util.Objects;

public final class DeviceConfigKeys {
    private static final Map keyboardNames;

    private static final Map navigationNames;
    private static final Map screenSizeNames;
    private static final Map screenLongNames;
    private static final Map touchscreenNames;

    static {
        // Each map has an entry for 0, and buildConfigKey uses that entry as the fallback for
        // values it does not know.
        ValuePair[] keyboardPairs = new ValuePair[4];
        Integer three = 3;
        keyboardPairs[0] = new ValuePair(three, "T");
        Integer two = 2;
        keyboardPairs[1] = new ValuePair(two, "Q");
        Integer one = 1;
        keyboardPairs[2] = new ValuePair(one, "N");
        Integer zero = 0;
        keyboardPairs[3] = new ValuePair(zero, "U");
        keyboardNames = Preconditions.mapOf(keyboardPairs);
        ValuePair[] navigationPairs = new ValuePair[5];
        navigationPairs[0] = new ValuePair(two, "D");
        navigationPairs[1] = new ValuePair(three, "T");
        Integer four = 4;
        navigationPairs[2] = new ValuePair(four, "W");
        navigationPairs[3] = new ValuePair(one, "N");
        navigationPairs[4] = new ValuePair(zero, "U");
        navigationNames = Preconditions.mapOf(navigationPairs);
        screenSizeNames = Preconditions.mapOf(
                new ValuePair(one, "S"),
                new ValuePair(two, "N"),
                new ValuePair(three, "L"),
                new ValuePair(four, "X"),
                new ValuePair(zero, "U"));
        ValuePair[] screenLongPairs = new ValuePair[3];
        // The keys 16 and 32 are the values left after masking screenLayout with 48 below, and 0
        // is the fallback.
        Integer thirtyTwo = 32;
        screenLongPairs[0] = new ValuePair(thirtyTwo, "Y");
        Integer sixteen = 16;
        screenLongPairs[1] = new ValuePair(sixteen, "N");
        screenLongPairs[2] = new ValuePair(zero, "U");
        screenLongNames = Preconditions.mapOf(screenLongPairs);
        touchscreenNames = Preconditions.mapOf(
                new ValuePair(two, "S"),
                new ValuePair(three, "F"),
                new ValuePair(one, "N"),
                new ValuePair(zero, "U"));
    }

    public static final String buildConfigKey(Configuration configuration) {
        Map keyboardNames = DeviceConfigKeys.keyboardNames;
        Integer zero = 0;
        Integer keyboard = configuration.keyboard;
        // getOrDefault handles unmapped codes, so a new keyboard value yields "U" instead of null.
        String keyboardKey = (String) Map$_EL.getOrDefault(keyboardNames, keyboard, keyboardNames.get(zero));

        Map navigationNames = DeviceConfigKeys.navigationNames;
        String navigationKey = (String) j$.util.Map$_EL.getOrDefault(navigationNames, configuration.navigation, navigationNames.get(zero));

        // screenLayout packs two fields: the low four bits hold the size and bits 4 and 5 hold the
        // long flag. Example: 18 & 15 = 2 gives "N", and 18 & 48 = 16 gives "N".
        int sizeBits = configuration.screenLayout & 15;
        int longBits = configuration.screenLayout & 48;
        Integer layoutSize = sizeBits;
        Map screenSizeNames = DeviceConfigKeys.screenSizeNames;
        Object screenSizeValue = j$.util.Map$_EL.getOrDefault(screenSizeNames, layoutSize, screenSizeNames.get(zero));
        Integer layoutBits = longBits;
        Map screenLongNames = DeviceConfigKeys.screenLongNames;
        Object screenLongValue = j$.util.Map$_EL.getOrDefault(screenLongNames, layoutBits, screenLongNames.get(zero));
        Objects.toString(screenSizeValue);
        Objects.toString(screenLongValue);
        String screenSizeKey = String.valueOf(screenSizeValue);
        String screenLongKey = String.valueOf(screenLongValue);
        Map touchscreenNames = DeviceConfigKeys.touchscreenNames;
        String touchscreenKey = (String) j$.util.Map$_EL.getOrDefault(touchscreenNames, configuration.touchscreen, touchscreenNames.get(zero));

        String hardKeys;
        // This exact model string gets a fixed "YY" without querying the key map.
        if (Preconditions.areEqual("Nexus One", Build.MODEL)) {
            hardKeys = "YY";
        } else {
            StringBuilder builder = new StringBuilder();
            // Whether the device has the search (84) and menu (82) keys.
            boolean[] hasKeys = KeyCharacterMap.deviceHasKeys(new int[]{84, 82});
            for (int i = 0; i < hasKeys.length; i++) {
                // One letter is added per queried key, in the array's order: "Y" if the device has
                // the key and "N" if not.
                builder.append(true != hasKeys[i] ? "N" : "Y");
            }
            hardKeys = builder.toString();
        }

        // The leading "1" is a fixed prefix, and SDK_INT is appended as decimal digits. The result
        // has no separators, so each mapped part must stay exactly one character long.
        return "1" + keyboardKey
                + navigationKey
                + screenSizeKey.concat(screenLongKey)
                + touchscreenKey
                + hardKeys
                + Build.VERSION.SDK_INT;
    }
}

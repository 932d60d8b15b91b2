/*
 * Builds the ACAP device string by joining fixed-width codes read from a Configuration and the
 * device. It starts with "1", then one letter each for keyboard and navigation, two for screen
 * size and length, one for touchscreen and two for the search and menu keys. The SDK level comes
 * last in decimal. The letter helpers map any unlisted constant to "U", so each of those codes
 * keeps its width, and the SDK number is the only part whose length can vary.
 */
package com.google.android.partnersetup;

import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;

/**
 * RLZ ACAP is a device information code that is sent to the RLZ server in
 * order to match the RLZ device-PID with a particular setting.
 */
public class RlzAcap {

  /**
   * Given a device Configuration {@link android.content.res.Configuration}
   * this returns an ACAP string for sending to the RLZ servers.
   *
   * @param config Configuration information from a particular device
   * @return An ACAP for the RLZ servers
   */
  public static String generateAcap(Configuration config) {

    // Example: a QWERTY, trackball, normal-size, not-long, finger-touch device with both keys on
    // SDK 8 gives "1" + "Q" + "T" + "NN" + "F" + "YY" + "8" = "1QTNNFYY8".
    return "1"      // 1
        + getKeyboardType(config) // 1
        + getNavigationType(config) // 1
        + getScreenInfo(config) // 2
        + getTouchscreenType(config) // 1
        + getButtons() // 2
        + getSDKVersion();
  }

  // 1 Character
  private static String getKeyboardType(Configuration config) {
    switch (config.keyboard) {
      case Configuration.KEYBOARD_NOKEYS:
        return "N";
      case Configuration.KEYBOARD_QWERTY:
        return "Q";
      case Configuration.KEYBOARD_12KEY:
        return "T";
      case Configuration.KEYBOARD_UNDEFINED:
      default:
        return "U";
    }
  }

  // 1 Character
  private static String getNavigationType(Configuration config) {
    switch (config.navigation) {
      case Configuration.NAVIGATION_NONAV:
        return "N";
      case Configuration.NAVIGATION_DPAD:
        return "D";
      case Configuration.NAVIGATION_TRACKBALL:
        return "T";
      case Configuration.NAVIGATION_WHEEL:
        return "W";
      case Configuration.NAVIGATION_UNDEFINED:
      default:
        return "U";
    }
  }

  // 2 Characters
  private static String getScreenInfo(Configuration config) {
    String retString = "";

    // screenLayout packs size and length into separate bit fields, so each one is masked out
    // before it is matched.
    int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    switch (screenSize) {
      case Configuration.SCREENLAYOUT_SIZE_SMALL:
        retString += "S";
        break;
      case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        retString += "N";
        break;
      case Configuration.SCREENLAYOUT_SIZE_LARGE:
        retString += "L";
        break;
      case Configuration.SCREENLAYOUT_SIZE_XLARGE:
        retString += "X";
        break;
      default:
        retString += "U";
    }

    int screenLength = config.screenLayout & Configuration.SCREENLAYOUT_LONG_MASK;
    switch (screenLength) {
      case Configuration.SCREENLAYOUT_LONG_NO:
        retString += "N";
        break;
      case Configuration.SCREENLAYOUT_LONG_YES:
        retString += "Y";
        break;
      default:
        retString += "U";
    }

    return retString;
  }

  // 1 Character
  private static String getTouchscreenType(Configuration config) {
    switch (config.touchscreen) {
      case Configuration.TOUCHSCREEN_NOTOUCH:
        return "N";
      case Configuration.TOUCHSCREEN_STYLUS:
        return "S";
      case Configuration.TOUCHSCREEN_FINGER:
        return "F";
      case Configuration.TOUCHSCREEN_UNDEFINED:
      default:
        return "U";
    }
  }

  // 2 Characters
  private static String getButtons() {
    String retString;
    // This model is hard-coded to "YY". Every other device asks KeyCharacterMap in the order
    // search then menu, so "YN" means search present and menu absent.
    if ("Nexus One".equals(android.os.Build.MODEL)) {
      retString = "YY";
    } else {
      retString = "";
      boolean buttons[] = KeyCharacterMap.deviceHasKeys(
              new int [] {KeyEvent.KEYCODE_SEARCH, KeyEvent.KEYCODE_MENU});
      for (int i = 0; i < buttons.length; i++) {
        retString += buttons[i] ? "Y" : "N";
      }
    }
    return retString;
  }

  /**
   * The number is not padded, so the whole ACAP is 9 characters for SDK levels below 10 and 10
   * characters from 10 up.
   */
  private static String getSDKVersion() {
    return Integer.toString(android.os.Build.VERSION.SDK_INT);
  }
}

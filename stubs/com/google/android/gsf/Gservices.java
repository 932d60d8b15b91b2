package com.google.android.gsf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client of the Gservices settings, a read-only key/value store that another
 * app's provider serves. Values are read through the ContentResolver from the provider at
 * {@link #CONTENT_URI} ({@link GservicesProvider} in a run here); a missing provider, key or
 * unparsable number gives the caller's default.
 */
public final class Gservices {
    public static final Uri CONTENT_URI = Uri.parse("content://com.google.android.gsf.gservices");
    public static final Uri CONTENT_PREFIX_URI =
            Uri.parse("content://com.google.android.gsf.gservices/prefix");

    private Gservices() {}

    public static String getString(ContentResolver resolver, String key) {
        return getString(resolver, key, null);
    }

    public static String getString(ContentResolver resolver, String key, String defaultValue) {
        try (Cursor cursor = resolver.query(CONTENT_URI, null, null, new String[] {key}, null)) {
            if (cursor == null || !cursor.moveToFirst() || cursor.isNull(1)) {
                return defaultValue;
            }
            return cursor.getString(1);
        }
    }

    public static int getInt(ContentResolver resolver, String key, int defaultValue) {
        String value = getString(resolver, key);
        try {
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long getLong(ContentResolver resolver, String key, long defaultValue) {
        String value = getString(resolver, key);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "1", "true", "yes", "on" are true; "0", "false", "no", "off" are false; else the default. */
    public static boolean getBoolean(ContentResolver resolver, String key, boolean defaultValue) {
        String value = getString(resolver, key);
        if (value == null) {
            return defaultValue;
        }
        switch (value.toLowerCase()) {
            case "1": case "true": case "yes": case "on":
                return true;
            case "0": case "false": case "no": case "off":
                return false;
            default:
                return defaultValue;
        }
    }

    /** Every key that starts with one of the prefixes, with its value, keyed by the full key. */
    public static Map<String, String> getStringsByPrefix(ContentResolver resolver, String... prefixes) {
        Map<String, String> values = new HashMap<>();
        try (Cursor cursor = resolver.query(CONTENT_PREFIX_URI, null, null, prefixes, null)) {
            while (cursor != null && cursor.moveToNext()) {
                values.put(cursor.getString(0), cursor.getString(1));
            }
        }
        return values;
    }
}

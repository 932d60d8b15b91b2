package com.google.android.gsf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Stand-in for the contract of another app's Google settings provider: its partner table, a
 * name/value store the app writes its client ids into and reads them back from
 * ({@link GoogleSettingsProvider} in a run here).
 */
public final class GoogleSettingsContract {
    private GoogleSettingsContract() {}

    /** The partner table. */
    public static final class Partner {
        public static final Uri CONTENT_URI = Uri.parse("content://com.google.settings/partner");

        private Partner() {}

        /** Stores the value under the name, replacing what was there. */
        public static boolean putString(ContentResolver resolver, String name, String value) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("value", value);
            return resolver.insert(CONTENT_URI, values) != null;
        }

        /** The stored value, or null when there is none or no provider answers. */
        public static String getString(ContentResolver resolver, String name) {
            try (Cursor cursor = resolver.query(CONTENT_URI, new String[] {"value"}, "name=?",
                    new String[] {name}, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }
    }
}

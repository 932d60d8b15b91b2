package com.google.android.partnersetup;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.google.android.gsf.Gservices;
import com.google.android.gsf.GoogleSettingsContract;
import com.google.android.gsf.GoogleSettingsProvider;
import com.google.android.gsf.GservicesProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's side of a test: registers the stand-in providers of the other apps the way the
 * device would have them, and lets a test set what they hold.
 */
final class Hosts {
    private Hosts() {}

    /** Registers the Gservices and Google settings stand-ins; call it in each test's setUp. */
    static void install() {
        Robolectric.setupContentProvider(GservicesProvider.class, Gservices.CONTENT_URI.getAuthority());
        Robolectric.setupContentProvider(GoogleSettingsProvider.class,
                GoogleSettingsContract.Partner.CONTENT_URI.getAuthority());
    }

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** Sets (or with null, removes) a Gservices value. */
    static void putGservices(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("name", key);
        values.put("value", value);
        resolver().insert(Gservices.CONTENT_URI, values);
    }

    static String partnerSetting(String name) {
        return GoogleSettingsContract.Partner.getString(resolver(), name);
    }
}

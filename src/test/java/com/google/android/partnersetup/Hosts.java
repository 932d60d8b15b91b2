package com.google.android.partnersetup;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.android.gsf.Gservices;
import com.google.android.gsf.GoogleSettingsContract;
import com.google.android.gsf.GoogleSettingsProvider;
import com.google.android.gsf.GservicesProvider;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PhenotypeClient;
import unnamed.RlzPreferences;

/**
 * The host's side of a test: registers the stand-in providers of the other apps the way the
 * device would have them, starts each test from a fresh process state, and lets a test set what
 * the host holds.
 */
final class Hosts {
    private Hosts() {}

    /**
     * Registers the Gservices and Google settings stand-ins; call it in each test's setUp. Statics
     * outlive a test in Robolectric's sandbox, so what a process would start without is dropped
     * here: the app's one RlzPreferences (it keeps the first test's application) and the values
     * the Phenotype stand-in holds.
     */
    static void install() {
        Robolectric.setupContentProvider(GservicesProvider.class, Gservices.CONTENT_URI.getAuthority());
        Robolectric.setupContentProvider(GoogleSettingsProvider.class,
                GoogleSettingsContract.Partner.CONTENT_URI.getAuthority());
        ReflectionHelpers.setField(RlzPreferences.instance, "supplier", null);
        ReflectionHelpers.setField(RlzPreferences.instance, "value", null);
        PhenotypeClient.reset();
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

    /** The preferences the live RLZ code reads and writes: those of the app's one RlzPreferences. */
    static SharedPreferences rlzPrefs() {
        return ((RlzPreferences) RlzPreferences.instance.get(RuntimeEnvironment.getApplication())).prefs;
    }

    /** Installs a package with that version code and those ApplicationInfo flags. */
    static void installPackage(String packageName, long versionCode, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The broadcasts the app sent with that action, oldest first. */
    static List<Intent> broadcasts(String action) {
        List<Intent> matching = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                matching.add(intent);
            }
        }
        return matching;
    }
}

package com.google.android.partnersetup;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gsf.Gservices;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;

/**
 * Class to store the state of application hiding operations.
 */
public class ApplicationHidingPreferences {

    /** Preferences name. */
    private static final String APPLICATION_HIDING_PREFERENCES =
            "ApplicationHidingPreferences";

    private final SharedPreferences sharedPreferences;
    private final ContentResolver resolver;

    /** Construct a new {@code ApplicationHidingPreferences}. */
    public ApplicationHidingPreferences(Context context) {
        // A private preferences file holding the run count, the home country, and the managed and
        // installed package sets.
        sharedPreferences = context.getSharedPreferences(APPLICATION_HIDING_PREFERENCES,
                Context.MODE_PRIVATE);
        resolver = context.getContentResolver();
    }

    /** Gets the number of times we've changed the app hiding settings. */
    public int getHidingRunCount() {
        // 0 when never stored.
        return sharedPreferences.getInt("hiding_run_count", 0);
    }

    /** Sets the number of times we've changed the app hiding settings. */
    public boolean setHidingRunCount(int value) {
        // commit() writes synchronously and returns whether the write succeeded.
        return sharedPreferences.edit().putInt("hiding_run_count", value)
                .commit();
    }

    /** Increments the number of times we've changed the app hiding settings. */
    public synchronized void incrementHidingRunCount() {
        // The lock is per instance, so it serializes this read-then-write only among callers
        // sharing the same object.
        int runCount = getHidingRunCount();
        setHidingRunCount(runCount + 1);
    }

    /** Gets the home country for the device. */
    public String getHomeCountry() {
        // Null when never stored or after a null was set.
        return sharedPreferences.getString("home_country", null);
    }

    /** Sets the home country for the device. */
    public boolean setHomeCountry(String value) {
        // A null value removes the key, per the SharedPreferences editor contract.
        return sharedPreferences.edit().putString("home_country", value)
                .commit();
    }

    /** Gets the list of apps that we've managed the state of. */
    public Set<String> getManagedApps() {
        // Note that this function returns a copy of the underlying set, because the
        // getStringSet() spec forbids modification of the returned set.
        return Sets.newHashSet(sharedPreferences
                .getStringSet("managed_apps", Sets.<String>newHashSet()));
    }

    /** Adds an app to the list of apps that we've managed the state of. */
    public synchronized boolean addManagedApp(String pkg) {
        // Works on a copy and writes the whole set back. Adding a package that is already present
        // leaves the set unchanged.
        Set<String> managedApps = getManagedApps();
        managedApps.add(pkg);
        return sharedPreferences.edit().putStringSet("managed_apps", managedApps)
                .commit();
    }

    /** Gets the list of valid installed apps. */
    public Set<String> getInstalledApps() {
        // Note that this function returns a copy of the underlying set, because the
        // getStringSet() spec forbids modification of the returned set.
        return Sets.newHashSet(sharedPreferences.getStringSet("installed_apps",
                Sets.<String>newHashSet()));
    }

    /** Adds an app to the list of valid installed apps. */
    public synchronized boolean addInstalledApp(String pkg) {
        Set<String> installedApps = getInstalledApps();
        installedApps.add(pkg);
        return sharedPreferences.edit()
                .putStringSet("installed_apps", installedApps)
                .commit();
    }

    /** Gets an {@code int} value from Gservices. */
    public int getGservicesInt(String key, int defaultValue) {
        return Gservices.getInt(resolver, key, defaultValue);
    }

    /** Gets a {@code String} value from Gservices. */
    public String getGservicesString(String key, String defaultValue) {
        return Gservices.getString(resolver, key, defaultValue);
    }

    /** Gets {@code String} values from Gservices for a given prefix. */
    public Map<String, String> getGservicesStringsByPrefix(String prefix) {
        return Gservices.getStringsByPrefix(resolver, prefix);
    }
}

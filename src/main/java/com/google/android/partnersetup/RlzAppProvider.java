/*
 * Exposes a content provider that records app installs and reports the current RLZ value for an
 * access point, backed by an RlzDatabaseHelper database and RlzPreferences settings. onCreate must
 * run first, since it builds the database helper and settings that query and insert use. insert
 * accepts only app_installs/<package> URIs, and query serves those plus <access point> and <access
 * point>/peek URIs, while delete and update throw for every URI. The static UriMatcher maps each
 * URI to the code that selects the branch.
 */
package com.google.android.partnersetup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import unnamed.RlzAppInstallsContract;
import unnamed.RlzDatabaseHelper;
import unnamed.RlzPreferences;

/** Provides access to RLZ App install information. */
public final class RlzAppProvider extends ContentProvider {

    /**
     * Every delete is rejected, whatever the URI.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Illegal operation.");
    }

    private RlzDatabaseHelper databaseHelper;

    private static final UriMatcher uriMatcher;

    private RlzPreferences settings;

    @Override
    public String getType(Uri uri) {
        // Only the single-segment access point form (code 1) has a type, so app_installs and peek
        // URIs throw here even though query accepts them.
        if (uriMatcher.match(uri)
                != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return "vnd.android.cursor.item/vnd.google.android.partnersetup.app.rlz";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != 0) {
            throw new IllegalArgumentException("Illegal operation.");
        }
        // The timestamp is set here, so any value the caller supplied is overwritten.
        values.put("timestamp", System.currentTimeMillis());
        RlzDatabaseHelper dbHelper =
                this.databaseHelper;
        dbHelper.getWritableDatabase().insert("app_installs", null, values);
        // The returned URI is CONTENT_URI with the package value appended, for example
        // .../com.example.app.
        String packageName = values.getAsString("package");
        return Uri.withAppendedPath(RlzAppInstallsContract.CONTENT_URI, packageName);
    }

    @Override
    public boolean onCreate() {
        // A scheduler is also created with the same settings, but the provider keeps no reference
        // to it.
        this.databaseHelper = new RlzDatabaseHelper(Objects.requireNonNull(getContext()));
        Context context = this.getContext();
        this.settings = (RlzPreferences)RlzPreferences.instance.get(Objects.requireNonNull(context));
        new RlzPing.PingScheduler(Objects.requireNonNull(getContext()),
                Objects.requireNonNull(this.settings));
        return true;
    }

    private static final String[] installColumns;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Install lookups ignore the caller's projection, selection, arguments and sort order: the
        // columns are always installColumns and the package comes from the second path segment, so
        // app_installs/com.example.app selects package = com.example.app.
        if (uriMatcher.match(uri) == 0) {
            RlzDatabaseHelper dbHelper = this.databaseHelper;
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            List<String> pathSegments = uri.getPathSegments();
            String packageSelection = "package=?";
            selectionArgs = new String[]{pathSegments.get(1)};
            qb.setTables("app_installs");
            return qb.query(dbHelper.getReadableDatabase(), installColumns, packageSelection, selectionArgs, null, null, null);
        } else if (uriMatcher.match(uri) != 1 &&
                uriMatcher.match(uri) != 2) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        } else {
            RlzPreferences prefs = this.settings;
            String currentRlz;
            currentRlz = null;
            // When refresh returns false, currentRlz stays null and the result is a one-row cursor
            // holding null rather than an empty string.
            if (prefs.refresh()) {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                String accessPoint = uri.getPathSegments().get(0);
                // The first path segment must be exactly two uppercase letters or digits: C1
                // passes, while c1 or ABC throws.
                if (!Pattern.matches("[A-Z0-9]{2}", accessPoint)) {
                    throw new IllegalArgumentException("Invalid access point " + accessPoint);
                }
                String[] columns = new String[]{"current_rlz", "status"};
                String whereClause = "app_name=?";
                String[] whereArgs = new String[]{accessPoint};
                qb.setTables("apps");
                RlzDatabaseHelper dbHelper = this.databaseHelper;
                Cursor cursor = qb.query(dbHelper.getWritableDatabase(), columns, whereClause, whereArgs, null, null, null);
                // A missing apps row and a null current_rlz both yield an empty string.
                if (cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    if (cursor.isNull(0)) {
                        currentRlz = "";
                    } else {
                        currentRlz = cursor.getString(0);
                    }
                } else {
                    currentRlz = "";
                }
                cursor.close();
            }
            // Both access point codes, 1 and 2, return the same single-row, single-column cursor.
            String[] columns = new String[]{"current_rlz"};
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new String[]{currentRlz});
            return cursor;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalArgumentException("Illegal operation.");
    }

    static {
        uriMatcher =
                new UriMatcher(UriMatcher.NO_MATCH);
        // Two segments under app_installs give code 0, any single segment gives 1, and any segment
        // followed by peek gives 2.
        RlzAppProvider.uriMatcher.addURI("com.google.android.partnersetup.rlzappprovider", "app_installs/*", 0);
        RlzAppProvider.uriMatcher.addURI("com.google.android.partnersetup.rlzappprovider", "*", 1);
        RlzAppProvider.uriMatcher.addURI("com.google.android.partnersetup.rlzappprovider", "*/peek", 2);
        installColumns = new String[]{"package", "source", "version_code", "timestamp"};
    }
}

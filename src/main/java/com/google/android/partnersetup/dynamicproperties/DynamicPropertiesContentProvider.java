/*
 * Exposes a single "client_ids" SQLite table of name/value rows to other apps through a content
 * provider. onCreate must run first: it builds the package permission checker and opens the
 * writable database that every other operation uses. Each call resolves the URI through the shared
 * UriMatcher into either the whole table (code 1) or one row addressed by name (code 2). Writes
 * check the caller against the write-access map and reads against the read-access map, and
 * successful changes notify observers of the affected URI.
 */
package com.google.android.partnersetup.dynamicproperties;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.util.Collections;
import java.util.Map;

import unnamed.ClientIdsContract;
import unnamed.DynamicPropertiesDatabaseHelper;
import unnamed.PackagePermissionChecker;
import unnamed.PermissionConfig;

public class DynamicPropertiesContentProvider extends ContentProvider {
    /**
     * Shared by all instances; it is filled once in the static block, so codes 1 and 2 are fixed
     * before any call arrives.
     */
    public static final UriMatcher uriMatcher;
    private PackagePermissionChecker permissionChecker;
    private SQLiteDatabase database;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the table itself; code 2 is "client_ids/<name>", where the extra path segment
        // later becomes the value bound to "name=?".
        uriMatcher.addURI("com.google.android.partnersetup.dynamicproperties.provider", "client_ids", 1);
        uriMatcher.addURI("com.google.android.partnersetup.dynamicproperties.provider", "client_ids/*", 2);
    }

    /**
     * Throws SecurityException unless the checker accepts the calling package for the given access
     * map; callers run this before touching the database.
     */
    private final void enforceWritePermission(Map writeAccess) {
        String callingPackage = getCallingPackage();
        if (!permissionChecker.isAllowed(callingPackage, writeAccess)) {
            throw new SecurityException(String.format(
                    "App %s has no permission to write to %s table", callingPackage,
                    "CLIENT_IDS"));
        }
    }

    /**
     * Inserts every row in one transaction; only the table URI (code 1) is accepted, and item URIs
     * fall through to the Unknown URI error.
     */
    @Override
    public final int bulkInsert(Uri uri, ContentValues[] values) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // The permission check comes before URI validation, so an unauthorised caller gets
                // SecurityException even for a malformed table URI.
                enforceWritePermission(Collections.unmodifiableMap(PermissionConfig.getDefaultInstance().writeAccess));
                if (uri.getPathSegments().size() != 1) {
                    throw new IllegalArgumentException(new StringBuilder(15).append("Invalid URI: ").append(uri).toString());
                }
                // The table name comes straight from the first path segment, so for
                // ".../client_ids" the rows go into "client_ids".
                String tableName = uri.getPathSegments().get(0);
                database.beginTransaction();
                try {
                    int i = 0;
                    for (int len = values.length; i < len; i++) {
                        long rowId = database.insert(tableName, null, values[i]);
                        // Returning here skips setTransactionSuccessful, so the finally block's
                        // endTransaction rolls back every row inserted so far and the caller sees
                        // 0.
                        if (rowId < 0) {
                            return 0;
                        }
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Observers are notified only after the commit; an empty array still commits an
                // empty transaction, notifies, and returns 0.
                getContext().getContentResolver().notifyChange(uri, null);
                return values.length;
            default:
                throw new IllegalArgumentException(new StringBuilder(15).append("Unknown URI: ").append(uri).toString());
        }
    }

    /**
     * The selection string is never used; rows are matched only by name, taken from the URI or
     * from a single selection argument.
     */
    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        String whereClause;
        String[] whereArgs;
        String pathSegment;
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                enforceWritePermission(Collections.unmodifiableMap(PermissionConfig.getDefaultInstance().writeAccess));
                if (uri.getPathSegments().size() == 1) {
                    String tableName = uri.getPathSegments().get(0);
                    // With no arguments the WHERE clause is null, so deleting ".../client_ids"
                    // removes every row in the table.
                    if (selectionArgs == null || selectionArgs.length <= 0) {
                        whereClause = null;
                        whereArgs = null;
                        pathSegment = tableName;
                    } else if (selectionArgs.length > 1) {
                        throw new IllegalArgumentException("Only value for NAME param can be specified");
                    } else {
                        String[] args = new String[1];
                        args[0] = selectionArgs[0];
                        whereClause = "name=?";
                        whereArgs = args;
                        pathSegment = tableName;
                    }
                } else if (uri.getPathSegments().size() != 2) {
                    throw new IllegalArgumentException(new StringBuilder(15).append("Invalid URI: ").append(uri).toString());
                } else {
                    // For ".../client_ids/abc" the segments are ["client_ids", "abc"], giving a
                    // delete from client_ids where name = 'abc'.
                    pathSegment = uri.getPathSegments().get(0);
                    String[] args = new String[1];
                    args[0] = uri.getPathSegments().get(1);
                    whereClause = "name=?";
                    whereArgs = args;
                }
                int result = database.delete(pathSegment, whereClause, whereArgs);
                // Observers are only notified when at least one row was actually removed.
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return result;
            default:
                throw new IllegalArgumentException(new StringBuilder(15).append("Unknown URI: ").append(uri).toString());
        }
    }

    /**
     * Needs no permission; it returns the directory MIME type for code 1 and the single-item type
     * for code 2.
     */
    @Override
    public final String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.google.android.partnersetup.dynamicproperties.client_ids";
            case 2:
                return "vnd.android.cursor.item/vnd.google.android.partnersetup.dynamicproperties.client_ids";
            default:
                throw new IllegalArgumentException(new StringBuilder(15).append("Unknown URI: ").append(uri).toString());
        }
    }

    /**
     * Accepts only the table URI; the returned URI addresses the new row by its "name" value, not
     * by its row id.
     */
    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case 1:
                enforceWritePermission(Collections.unmodifiableMap(PermissionConfig.getDefaultInstance().writeAccess));
                if (uri.getPathSegments().size() != 1) {
                    throw new IllegalArgumentException(new StringBuilder(15).append("Invalid URI: ").append(uri).toString());
                }
                String tableName = uri.getPathSegments().get(0);
                long rowId = database.insert(tableName, null, values);
                // A failed insert (-1) or a row id of 0 both give null instead of throwing.
                if (rowId <= 0) {
                    return null;
                }
                String name = values.getAsString("name");
                Uri result = Uri.withAppendedPath(ClientIdsContract.CONTENT_URI, name);
                // The notification goes to the new row's item URI, not to the table URI that was
                // passed in.
                getContext().getContentResolver().notifyChange(result, null);
                return result;
            default:
                throw new IllegalArgumentException(new StringBuilder(15).append("Unknown URI: ").append(uri).toString());
        }
    }

    /**
     * Returning false tells the framework the provider failed to start, which happens when the
     * database cannot be opened.
     */
    @Override
    public final boolean onCreate() {
        permissionChecker = new PackagePermissionChecker(getContext());
        DynamicPropertiesDatabaseHelper databaseHelper =
                new DynamicPropertiesDatabaseHelper(getContext());
        try {
            // On SQLiteException the field stays null, so the return below reports the failure
            // instead of letting the exception escape.
            database = databaseHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.e("GooglePartnerSetup", "Unable to open database for writing.", e);
        }
        return database != null;
    }

    /**
     * Checks read access rather than write access, then builds the same name-based filter as
     * delete and update.
     */
    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Map columnMapping;
        String tableName;
        String whereClause;
        String[] whereArgs;
        Map readAccess;
        String callingPackage;
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                // Unlike the write paths, the read check is inline and uses the readAccess map.
                readAccess = Collections.unmodifiableMap(
                        PermissionConfig.getDefaultInstance().readAccess);
                callingPackage = getCallingPackage();
                if (!permissionChecker.isAllowed(callingPackage, readAccess)) {
                    throw new SecurityException(String.format(
                            "App %s has no permission to read from %s table", callingPackage,
                            "CLIENT_IDS"));
                }
                if (uri.getPathSegments().size() == 1) {
                    tableName = uri.getPathSegments().get(0);
                    if (selectionArgs == null || selectionArgs.length <= 0) {
                        whereClause = null;
                        whereArgs = null;
                    } else if (selectionArgs.length > 1) {
                        // As in delete and update, more than one selection argument is rejected,
                        // because only the "name=?" placeholder exists.
                        throw new IllegalArgumentException("Only value for NAME param can be specified");
                    } else {
                        whereArgs = new String[1];
                        whereArgs[0] = selectionArgs[0];
                        whereClause = "name=?";
                    }
                } else if (uri.getPathSegments().size() == 2) {
                    tableName = uri.getPathSegments().get(0);
                    whereArgs = new String[1];
                    whereArgs[0] = uri.getPathSegments().get(1);
                    whereClause = "name=?";
                } else {
                    throw new IllegalArgumentException(new StringBuilder(15).append("Invalid URI: ").append(uri).toString());
                }
                // Only the "name" and "value" columns are exposed; with strict mode enabled, a
                // projection that asks for any other column makes the query fail.
                columnMapping = Map.of("name", "name", "value", "value");
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setStrict(true);
                builder.setTables(tableName);
                builder.setProjectionMap(columnMapping);
                // The selection string is dropped here as well, while sortOrder is passed to
                // SQLite unchanged.
                Cursor cursor = builder.query(database, projection, whereClause, whereArgs, null, null, sortOrder);
                // Registering the request URI lets this cursor observe the notifyChange calls made
                // by the write methods.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            default:
                throw new IllegalArgumentException(new StringBuilder(15).append("Unknown URI: ").append(uri).toString());
        }
    }

    /**
     * Mirrors delete: the URI or a single argument picks the row by name, and with no argument
     * every row in the table gets the new values.
     */
    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String whereClause;
        String[] whereArgs;
        String pathSegment;
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                enforceWritePermission(Collections.unmodifiableMap(PermissionConfig.getDefaultInstance().writeAccess));
                if (uri.getPathSegments().size() == 1) {
                    String tableName = uri.getPathSegments().get(0);
                    if (selectionArgs == null || selectionArgs.length <= 0) {
                        whereClause = null;
                        whereArgs = null;
                        pathSegment = tableName;
                    } else if (selectionArgs.length > 1) {
                        throw new IllegalArgumentException("Only value for NAME param can be specified");
                    } else {
                        String[] args = new String[1];
                        args[0] = selectionArgs[0];
                        whereClause = "name=?";
                        whereArgs = args;
                        pathSegment = tableName;
                    }
                } else if (uri.getPathSegments().size() != 2) {
                    throw new IllegalArgumentException(new StringBuilder(15).append("Invalid URI: ").append(uri).toString());
                } else {
                    pathSegment = uri.getPathSegments().get(0);
                    String[] args = new String[1];
                    args[0] = uri.getPathSegments().get(1);
                    whereClause = "name=?";
                    whereArgs = args;
                }
                // The returned count is the number of rows changed; observers of the request URI
                // hear about it only when that count is above zero.
                int result = database.update(pathSegment, values, whereClause, whereArgs);
                if (result > 0) {
                    getContext().getContentResolver().notifyChange(uri, null);
                }
                return result;
            default:
                throw new IllegalArgumentException(new StringBuilder(15).append("Unknown URI: ").append(uri).toString());
        }
    }
}

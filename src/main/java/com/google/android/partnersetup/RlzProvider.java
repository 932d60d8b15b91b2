/*
 * Serves reads and writes on three SQLite tables, apps, pings and events, through a UriMatcher
 * whose codes pick the table and whether a trailing numeric id narrows the request to one row.
 * getType, delete, insert, query and update each switch on that code and throw
 * IllegalArgumentException for codes they do not handle. Writes go to the helper's writable
 * database and then notify the request URI. Changes to apps rows also notify one URI per affected
 * app name, taken from app_name before the write. onCreate must run first, because it builds the
 * helper and preferences that the other methods dereference.
 */
package com.google.android.partnersetup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

import com.google.android.gsf.Gservices;

import unnamed.CollectionUtils;
import unnamed.RlzDatabaseHelper;
import unnamed.RlzEventsContract;
import unnamed.RlzPingsContract;
import unnamed.RlzPreferences;
import unnamed.SingletonHolder;

/**
 * Content provider over the apps, pings and events tables, addressed by the URIs registered in the
 * static block. Changes to apps rows are also announced on a per-name URI under
 * RlzProtocol.Apps.RLZ_CONTENT_URI.
 */
public final class RlzProvider extends ContentProvider {
  /**
   * Built once in the static block, with codes 1 apps, 2 apps/#, 3 pings, 4 pings/#, 5 events, 6
   * events/# and 7 events/pending.
   */
  private static final UriMatcher uriMatcher;
  /**
   * Set in onCreate; each data method gets its database from it, so a call made before onCreate
   * throws at the getClass null check.
   */
  private RlzDatabaseHelper dbHelper;
  /**
   * Read only by ping inserts, for the resolver used to fetch rlz_max_table_size.
   */
  private RlzPreferences preferences;

  public RlzProvider() {
  }

  /**
   * Observers of one app name are reached whatever its row id is: for example, the name "x"
   * notifies RLZ_CONTENT_URI with "x" appended as a path segment.
   */
  private final void notifyAppChanged(String appName) {
    Uri appUri = Uri.withAppendedPath(RlzProtocol.Apps.RLZ_CONTENT_URI, appName);
    Context ctx = this.getContext();
    // getClass() acts as a null check, so a null context throws NullPointerException here instead
    // of later.
    ctx.getClass();
    ctx.getContentResolver().notifyChange(appUri, null);
  }

  // Notifies a change for every app name in the cursor, then closes it.
  private final void notifyAppsChanged(Cursor cursor) {
    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          // Column 0 is app_name, because the apps queries in delete and update project only that
          // column.
          String appName = cursor.getString(0);
          appName.getClass();
          notifyAppChanged(appName);
        }
      } catch (Throwable t) {
        // On failure the cursor and the throwable go to CollectionUtils.closeFinally and the
        // throwable propagates; the normal path below passes null instead.
        try {
          throw t;
        } finally {
          CollectionUtils.closeFinally(cursor, t);
        }
      }
      CollectionUtils.closeFinally(cursor, null);
    }
  }

  @Override
  public final int delete(Uri uri, String selection, String[] selectionArgs) {
    String extraWhere;
    uri.getClass();
    RlzDatabaseHelper helper = this.dbHelper;
    helper.getClass();
    SQLiteDatabase db = helper.getWritableDatabase();
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    int match = RlzProvider.uriMatcher.match(uri);
    Cursor appsCursor = null;
    int deleteCount = 0;
    // Only the apps codes 1 and 2 collect app names before deleting. Codes 7 and above fall to the
    // throwing default.
    switch (match) {
      case 1: {
        queryBuilder.setTables("apps");
        appsCursor = queryBuilder.query(db, new String[]{"app_name"}, selection, selectionArgs, null, null, null);
        // A cursor reads its rows on first use: getCount reads them now, while they exist.
        appsCursor.getCount();
        deleteCount = db.delete("apps", selection, selectionArgs);
        break;
      }
      case 2: {
        // Segment 1 is the numeric id that apps/# matched. For example, apps/12 with the selection
        // "status=1" builds "_id=12 AND (status=1)".
        String id = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(id);
        // A null or empty selection leaves only the id clause. The parentheses keep an OR inside
        // the caller's selection from widening the match beyond the id.
        if (TextUtils.isEmpty(selection)) {
          extraWhere = "";
        } else {
          extraWhere = " AND (" + selection + ")";
        }
        sb.append(extraWhere);
        String sql = sb.toString();
        queryBuilder.setTables("apps");
        appsCursor = queryBuilder.query(db, new String[]{"app_name"}, sql, selectionArgs, null, null, null);
        appsCursor.getCount();
        deleteCount = db.delete("apps", sql, selectionArgs);
        break;
      }
      case 3: {
        deleteCount = db.delete("pings", selection, selectionArgs);
        break;
      }
      case 4: {
        String id = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(id);
        if (TextUtils.isEmpty(selection)) {
          extraWhere = "";
        } else {
          extraWhere = " AND (" + selection + ")";
        }
        sb.append(extraWhere);
        deleteCount = db.delete("pings", sb.toString(), selectionArgs);
        break;
      }
      case 5: {
        deleteCount = db.delete("events", selection, selectionArgs);
        break;
      }
      case 6: {
        String id = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(id);
        if (TextUtils.isEmpty(selection)) {
          extraWhere = "";
        } else {
          extraWhere = " AND (" + selection + ")";
        }
        sb.append(extraWhere);
        deleteCount = db.delete("events", sb.toString(), selectionArgs);
        break;
      }
      default: {
        String uriString = uri.toString();
        StringBuilder sb = new StringBuilder("Unknown URI: ");
        sb.append(uriString);
        throw new IllegalArgumentException(sb.toString());
      }
    }

    // appsCursor stays null for pings and events, and notifyAppsChanged skips a null cursor.
    // Unlike update, this path notifies even when nothing was deleted.
    notifyAppsChanged(appsCursor);
    Context ctx = this.getContext();
    ctx.getClass();
    ctx.getContentResolver().notifyChange(uri, null);
    return deleteCount;
  }

  @Override
  public final String getType(Uri uri) {
    uri.getClass();
    // events/pending (7) reports the same directory type as events, so both give a set of event
    // rows.
    switch (uriMatcher.match(uri)) {
      case 1:
        return "vnd.android.cursor.dir/vnd.google.android.partnersetup.app";
      case 2:
        return "vnd.android.cursor.item/vnd.google.android.partnersetup.app";
      case 3:
        return "vnd.android.cursor.dir/vnd.google.android.partnersetup.ping";
      case 4:
        return "vnd.android.cursor.item/vnd.google.android.partnersetup.ping";
      case 5:
      case 7:
        return "vnd.android.cursor.dir/vnd.google.android.partnersetup.event";
      case 6:
        return "vnd.android.cursor.item/vnd.google.android.partnersetup.event";
      default:
        String uriString = uri.toString();
        StringBuilder sb = new StringBuilder("Unknown URI: ");
        sb.append(uriString);
        throw new IllegalArgumentException(sb.toString());
    }
  }

  @Override
  public final Uri insert(Uri uri, ContentValues contentValues) {
    String where;
    uri.getClass();
    RlzDatabaseHelper helper = this.dbHelper;
    helper.getClass();
    SQLiteDatabase db = helper.getWritableDatabase();
    // Only the collection codes 1, 3 and 5 accept inserts; id URIs and events/pending throw.
    switch (RlzProvider.uriMatcher.match(uri)) {
      case 1: {
        // current_rlz is the null-column hack: an empty ContentValues inserts a row with that
        // column set to null instead of failing.
        long rowId = db.insert("apps", "current_rlz", contentValues);
        if (rowId < 0) {
          // The row may already exist; look up its id instead.
          RlzDatabaseHelper readHelper = this.dbHelper;
          readHelper.getClass();
          SQLiteDatabase readableDb = readHelper.getReadableDatabase();
          contentValues.getClass();
          where = String.format("%s = ?", Arrays.copyOf(new Object[]{"app_name"}, 1));
          where.getClass();
          // String.valueOf turns a missing app_name into the text "null" rather than throwing.
          String[] whereArgs = {String.valueOf(contentValues.get("app_name"))};
          Cursor cursor = readableDb.query("apps", null, where, whereArgs, null, null, null);
          cursor.getClass();
          try {
            if (cursor.moveToFirst()) {
              rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            } else {
              // When no row matches, rowId stays negative and the code below throws SQLException.
              rowId = -1;
            }
          } catch (Throwable t) {
            try {
              throw t;
            } finally {
              CollectionUtils.closeFinally(cursor, t);
            }
          }
          CollectionUtils.closeFinally(cursor, null);
        }
        if (rowId >= 0) {
          // The returned URI uses CONTENT_URI with the row id, while the name notification below
          // uses RLZ_CONTENT_URI.
          Uri appUri = ContentUris.withAppendedId(RlzProtocol.Apps.CONTENT_URI, rowId);
          appUri.getClass();
          Context ctx = this.getContext();
          ctx.getClass();
          ctx.getContentResolver().notifyChange(appUri, null);
          contentValues.getClass();
          // The per-name notification is sent only when the values carry app_name.
          if (contentValues.containsKey("app_name")) {
            String appName = contentValues.getAsString("app_name");
            appName.getClass();
            notifyAppChanged(appName);
          }
          return appUri;
        }
        String uriString = uri.toString();
        StringBuilder sb = new StringBuilder("Failed to insert row into ");
        sb.append(uriString);
        throw new SQLException(sb.toString());
      }
      case 3: {
        // The insert and the trimming commit together. A throw skips setTransactionSuccessful, so
        // endTransaction rolls both back.
        db.beginTransaction();
        try {
          // contents is the null-column hack for this table.
          long rowId = db.insert("pings", "contents", contentValues);
          if (rowId >= 0) {
            // Trim the oldest pings when the table grows beyond the configured size.
            Cursor range = db.query("pings", new String[]{"max(_id)", "min(_id)"}, null, null, null, null, null);
            range.getClass();
            if (range.moveToFirst()) {
              long maxId = range.getLong(0);
              long minId = range.getLong(1);
              range.close();
              RlzPreferences settings = this.preferences;
              settings.getClass();
              // Falls back to 25 when the key is not set.
              long maxTableSize = Gservices.getLong(settings.resolver, "rlz_max_table_size", 25);
              // The size is counted from the id span, not from a row count. For example, ids 1..30
              // with a limit of 25 give a span of 30 > 25, so rows with _id <= 5 are deleted and
              // 6..30 remain.
              if ((maxId - minId) + 1 > maxTableSize) {
                db.delete("pings", "_id <= ?", new String[]{String.valueOf(maxId - maxTableSize)});
              }
            } else {
              range.close();
            }
            db.setTransactionSuccessful();
            Uri pingUri = ContentUris.withAppendedId(RlzPingsContract.CONTENT_URI, rowId);
            Context ctx = this.getContext();
            ctx.getClass();
            ctx.getContentResolver().notifyChange(pingUri, null);
            return pingUri;
          }
          // Reached when the insert returned -1; the transaction then ends without being marked
          // successful.
          StringBuilder sb = new StringBuilder("Failed to insert row into ");
          sb.append(uri);
          throw new SQLException(sb.toString());
        } finally {
          db.endTransaction();
        }
      }
      case 5: {
        // ap is the null-column hack for this table.
        long rowId = db.insert("events", "ap", contentValues);
        if (rowId < 0) {
          // The row may already exist; look up its id instead.
          RlzDatabaseHelper readHelper = this.dbHelper;
          readHelper.getClass();
          SQLiteDatabase readableDb = readHelper.getReadableDatabase();
          contentValues.getClass();
          where = String.format("%s = ? AND %s = ?", Arrays.copyOf(new Object[]{"ap", "event_type"}, 2));
          where.getClass();
          // The existing row is found by the pair of ap and event_type, each turned into text, so
          // a missing value becomes "null".
          String[] whereArgs = {String.valueOf(contentValues.get("ap")), String.valueOf(contentValues.get("event_type"))};
          Cursor cursor = readableDb.query("events", null, where, whereArgs, null, null, null);
          cursor.getClass();
          try {
            if (cursor.moveToFirst()) {
              rowId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            } else {
              rowId = -1;
            }
          } catch (Throwable t) {
            try {
              throw t;
            } finally {
              CollectionUtils.closeFinally(cursor, t);
            }
          }
          CollectionUtils.closeFinally(cursor, null);
        }
        if (rowId >= 0) {
          // Only the event URI is notified; events trigger no app-name notification.
          Uri eventUri = ContentUris.withAppendedId(RlzEventsContract.CONTENT_URI, rowId);
          eventUri.getClass();
          Context ctx = this.getContext();
          ctx.getClass();
          ctx.getContentResolver().notifyChange(eventUri, null);
          return eventUri;
        }
        String uriString = uri.toString();
        StringBuilder sb = new StringBuilder("Failed to insert row into ");
        sb.append(uriString);
        throw new SQLException(sb.toString());
      }
      default: {
        String uriString = uri.toString();
        StringBuilder sb = new StringBuilder("Unknown URI: ");
        sb.append(uriString);
        throw new IllegalArgumentException(sb.toString());
      }
    }
  }

  @Override
  public final boolean onCreate() {
    Context ctx = this.getContext();
    ctx.getClass();
    // Only the helper is constructed here; no database call is made.
    this.dbHelper = new RlzDatabaseHelper(ctx);
    // A preferences object that is already set is kept and not replaced.
    if (this.preferences == null) {
      SingletonHolder singletonHolder = RlzPreferences.instance;
      ctx = this.getContext();
      ctx.getClass();
      this.preferences = (RlzPreferences) singletonHolder.get(ctx);
    }
    return true;
  }

  @Override
  public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    uri.getClass();
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    // Codes 1 to 6 only choose the table, an optional id restriction and a default sort, then
    // share the read at the end. Code 7 returns from inside its own transaction.
    switch (RlzProvider.uriMatcher.match(uri)) {
      case 1: {
        queryBuilder.setTables("apps");
        // Apps sort by status descending, pings newest time_completed first, and events by
        // ascending _id, unless the caller gives an order.
        if (true == TextUtils.isEmpty(sortOrder)) {
          sortOrder = "status DESC";
        }
        break;
      }
      case 2: {
        Object queryId = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(queryId);
        // appendWhere adds the id clause, which the query builder combines with the caller's
        // selection using AND.
        queryBuilder.appendWhere(sb.toString());
        queryBuilder.setTables("apps");
        if (true == TextUtils.isEmpty(sortOrder)) {
          sortOrder = "status DESC";
        }
        break;
      }
      case 3: {
        queryBuilder.setTables("pings");
        if (true == TextUtils.isEmpty(sortOrder)) {
          sortOrder = "time_completed DESC";
        }
        break;
      }
      case 4: {
        Object queryId = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(queryId);
        queryBuilder.appendWhere(sb.toString());
        queryBuilder.setTables("pings");
        if (true == TextUtils.isEmpty(sortOrder)) {
          sortOrder = "time_completed DESC";
        }
        break;
      }
      case 5: {
        queryBuilder.setTables("events");
        if (true == TextUtils.isEmpty(sortOrder)) {
          sortOrder = "_id ASC";
        }
        break;
      }
      case 6: {
        Object queryId = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(queryId);
        queryBuilder.appendWhere(sb.toString());
        queryBuilder.setTables("events");
        if (true == TextUtils.isEmpty(sortOrder)) {
          sortOrder = "_id ASC";
        }
        break;
      }
      case 7: {
        // Marks pending events (status=0) as taken and returns them joined with their apps.
        String[] idColumns = {"_id"};
        queryBuilder.setTables("events");
        StringBuilder sb = new StringBuilder();
        RlzDatabaseHelper helper = this.dbHelper;
        helper.getClass();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor;
        // A failure anywhere below still ends the transaction, which then rolls back.
        try {
          // In this case the caller's selection and selectionArgs are not used; only rows with
          // status 0 are picked.
          Cursor pending = queryBuilder.query(db, idColumns, "status=0", null, null, null, null);
          boolean first = true;
          while (pending.moveToNext()) {
            if (!first) {
              sb.append(" OR ");
            }
            first = false;
            sb.append("events._id=");
            // For example, pending ids 3 and 7 give "events._id=3 OR events._id=7". The events.
            // prefix keeps _id unambiguous once apps is joined.
            sb.append(pending.getLong(0));
          }
          pending.close();
          if (first) {
            // Nothing is pending: "0" matches no row, where an empty clause would match them all.
            sb.append("0");
          }
          ContentValues contentValues = new ContentValues();
          contentValues.put("status", 1);
          String selectionValue = sb.toString();
          // Setting status to 1 before the read means a later call does not return these rows
          // again.
          db.update("events", contentValues, selectionValue, null);
          String sortValue = true == TextUtils.isEmpty(sortOrder) ? "events._id ASC" : sortOrder;
          // The LEFT OUTER JOIN keeps events whose ap has no apps row; their apps columns come
          // back null.
          queryBuilder.setTables("events LEFT OUTER JOIN apps ON events.ap=apps.app_name");
          String selectionResult = sb.toString();
          cursor = queryBuilder.query(db, projection, selectionResult, null, null, null, sortValue);
          db.setTransactionSuccessful();
        } finally {
          db.endTransaction();
        }
        Context ctx = this.getContext();
        ctx.getClass();
        // The cursor observes only the events/pending URI.
        cursor.setNotificationUri(ctx.getContentResolver(), uri);
        return cursor;
      }
      default: {
        String uriString = uri.toString();
        StringBuilder sb = new StringBuilder("Unknown URI ");
        sb.append(uriString);
        throw new IllegalArgumentException(sb.toString());
      }
    }

    RlzDatabaseHelper helper = this.dbHelper;
    helper.getClass();
    // The trailing null is the row limit, so all matching rows are returned in sortOrder.
    Cursor cursor = queryBuilder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder, null);
    Context ctx = this.getContext();
    ctx.getClass();
    cursor.setNotificationUri(ctx.getContentResolver(), uri);
    return cursor;
  }

  @Override
  public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    uri.getClass();
    RlzDatabaseHelper helper = this.dbHelper;
    helper.getClass();
    SQLiteDatabase db = helper.getWritableDatabase();
    SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    int match = RlzProvider.uriMatcher.match(uri);
    Cursor appsCursor = null;
    int updateCount = 0;
    // As in delete, only codes 1 and 2 collect app names, and code 7 throws.
    switch (match) {
      case 1:
        queryBuilder.setTables("apps");
        // Names are read before the update, so a change to app_name notifies the old name. The
        // cursor reads its rows on first use, so getCount reads them now.
        appsCursor = queryBuilder.query(db, new String[]{"app_name"}, selection, selectionArgs, null, null, null);
        appsCursor.getCount();
        updateCount = db.update("apps", values, selection, selectionArgs);
        break;
      case 2: {
        String id = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(id);
        String whereClause = sb.toString();
        String innerWhere;
        if (true == TextUtils.isEmpty(selection)) {
          innerWhere = "";
        } else {
          // For example, pings/4 with the selection "a=?" builds "_id=4 AND (a=?)", and
          // selectionArgs still bind in order.
          innerWhere = " AND (" + selection + ')';
        }
        String combinedWhere = whereClause + innerWhere;
        queryBuilder.setTables("apps");
        appsCursor = queryBuilder.query(db, new String[]{"app_name"}, combinedWhere, selectionArgs, null, null, null);
        appsCursor.getCount();
        updateCount = db.update("apps", values, combinedWhere, selectionArgs);
        break;
      }
      case 3:
        updateCount = db.update("pings", values, selection, selectionArgs);
        break;
      case 4: {
        String id = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(id);
        String whereClause = sb.toString();
        String innerWhere;
        if (true == TextUtils.isEmpty(selection)) {
          innerWhere = "";
        } else {
          innerWhere = " AND (" + selection + ')';
        }
        String combinedWhere = whereClause + innerWhere;
        updateCount = db.update("pings", values, combinedWhere, selectionArgs);
        break;
      }
      case 5:
        updateCount = db.update("events", values, selection, selectionArgs);
        break;
      case 6: {
        String id = uri.getPathSegments().get(1);
        StringBuilder sb = new StringBuilder();
        sb.append("_id=");
        sb.append(id);
        String whereClause = sb.toString();
        String innerWhere;
        if (true == TextUtils.isEmpty(selection)) {
          innerWhere = "";
        } else {
          innerWhere = " AND (" + selection + ')';
        }
        String combinedWhere = whereClause + innerWhere;
        updateCount = db.update("events", values, combinedWhere, selectionArgs);
        break;
      }
      default: {
        String uriString = uri.toString();
        StringBuilder sb = new StringBuilder("Unknown URI: ");
        sb.append(uriString);
        throw new IllegalArgumentException(sb.toString());
      }
    }

    // App-name notifications go out only when at least one row changed; otherwise the cursor is
    // only closed. The request URI is notified either way.
    if (updateCount > 0) {
      notifyAppsChanged(appsCursor);
    } else if (appsCursor != null) {
      appsCursor.close();
    }
    Context ctx = this.getContext();
    ctx.getClass();
    ctx.getContentResolver().notifyChange(uri, null);

    return updateCount;
  }

  static {
    // NO_MATCH is returned for unmatched URIs, which every switch sends to its throwing default.
    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    matcher.addURI("com.google.android.partnersetup.rlzprovider", "apps", 1);
    matcher.addURI("com.google.android.partnersetup.rlzprovider", "apps/#", 2);
    matcher.addURI("com.google.android.partnersetup.rlzprovider", "pings", 3);
    matcher.addURI("com.google.android.partnersetup.rlzprovider", "pings/#", 4);
    matcher.addURI("com.google.android.partnersetup.rlzprovider", "events", 5);
    matcher.addURI("com.google.android.partnersetup.rlzprovider", "events/#", 6);
    // # matches digits only, so the literal pending segment never collides with events/#.
    matcher.addURI("com.google.android.partnersetup.rlzprovider", "events/pending", 7);
    uriMatcher = matcher;
  }
}

/*
 * Creates and versions the SQLite file behind three tables. The apps table has one row per
 * app_name, pings records ping contents and outcome, and events has one row per access point and
 * event type. An upgrade from any older version drops all three tables and recreates them, so
 * stored rows do not survive it.
 */
package com.google.android.partnersetup;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class provides a database helper for rlz data.
 *
 */
public class RlzDbAdapter extends SQLiteOpenHelper {
  static final String DATABASE_NAME = "rlz_data.db";

  RlzDbAdapter(Context context) {
    super(context, DATABASE_NAME, null, 3);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // ON CONFLICT REPLACE means that inserting an app_name already present replaces the old row,
    // which keeps at most one row per app.
    db.execSQL("CREATE TABLE apps ("
        + "_id INTEGER PRIMARY KEY,"
        + "app_name TEXT,"
        + "current_rlz TEXT,"
        + "status INTEGER,"
        + "CONSTRAINT ap_unique UNIQUE(app_name) ON CONFLICT REPLACE"
        + ");");
    db.execSQL("CREATE TABLE pings ("
        + "_id INTEGER PRIMARY KEY,"
        + "contents TEXT,"
        + "time_completed INTEGER,"
        + "result TEXT"
        + ");");
    // ON CONFLICT IGNORE keeps the first row for an (ap, event_type) pair and silently drops later
    // duplicates, the opposite of the apps table.
    db.execSQL("CREATE TABLE events ("
        + "_id INTEGER PRIMARY KEY,"
        + "ap TEXT,"
        + "event_type TEXT,"
        + "status INTEGER,"
        + "CONSTRAINT event_unique UNIQUE(ap,"
        + "event_type) ON CONFLICT IGNORE"
        + ");");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS apps");
    db.execSQL("DROP TABLE IF EXISTS pings");
    db.execSQL("DROP TABLE IF EXISTS events");
    onCreate(db);
  }
}

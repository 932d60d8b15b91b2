/*
 * Creates and versions the SQLite file rlz_data.db with four tables: apps, pings, events and
 * app_installs. SQLiteOpenHelper calls onCreate on first open and onUpgrade when the file's
 * version is below 4. The upgrade drops every table and rebuilds them through onCreate, so all
 * stored rows are lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/* SQLite database helper for the RLZ data database. */
public final class RlzDatabaseHelper extends SQLiteOpenHelper {
    public RlzDatabaseHelper(Context context) {
        // Raising 4 triggers the destructive onUpgrade; SQLiteOpenHelper's default onDowngrade
        // throws if the file already has a higher version.
        super(context, "rlz_data.db", null, 4);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.getClass();
        String createQuery;

        // Create apps table
        createQuery = "CREATE TABLE apps (\n _id INTEGER PRIMARY KEY,\n app_name TEXT,\n current_rlz TEXT,\n status INTEGER,\n CONSTRAINT ap_unique UNIQUE(app_name) ON CONFLICT REPLACE);\n ";
        // Because of ON CONFLICT REPLACE on app_name, a second insert for the same app deletes the
        // old row and stores the new one with a new _id.
        database.execSQL(createQuery);

        // Create pings table
        createQuery = "CREATE TABLE pings (\n _id INTEGER PRIMARY KEY,\n contents TEXT,\n time_completed INTEGER,\n result TEXT);\n ";
        database.execSQL(createQuery);

        // Create events table
        createQuery = "CREATE TABLE events (\n _id INTEGER PRIMARY KEY,\n ap TEXT,\n event_type TEXT,\n status INTEGER,\n CONSTRAINT event_unique UNIQUE(ap,event_type) ON CONFLICT IGNORE);\n ";
        // ON CONFLICT IGNORE drops a duplicate (ap, event_type) insert without error, so a
        // repeated event keeps its original row and _id.
        database.execSQL(createQuery);

        // Create app_installs table
        createQuery = "CREATE TABLE app_installs (\n _id INTEGER PRIMARY KEY,\n package TEXT,\n source TEXT,\n version_code INTEGER,\n timestamp INTEGER);\n ";
        database.execSQL(createQuery);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.getClass();

        // Drop old tables
        String dropQuery;
        dropQuery = "DROP TABLE IF EXISTS apps";
        database.execSQL(dropQuery);
        dropQuery = "DROP TABLE IF EXISTS pings";
        database.execSQL(dropQuery);
        dropQuery = "DROP TABLE IF EXISTS events";
        database.execSQL(dropQuery);
        dropQuery = "DROP TABLE IF EXISTS app_installs";
        database.execSQL(dropQuery);

        // Create new tables
        onCreate(database);
    }
}

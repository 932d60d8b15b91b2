package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the dynamic-properties database: one table, client_ids, of name/value rows with a unique
 * name. The tree gives no file name or version; these are the first.
 */
public final class DynamicPropertiesDatabaseHelper extends SQLiteOpenHelper {
    public DynamicPropertiesDatabaseHelper(Context context) {
        super(context, "dynamic_properties.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE client_ids (name TEXT UNIQUE, value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

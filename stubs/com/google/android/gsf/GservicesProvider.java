package com.google.android.gsf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the provider behind {@link Gservices}, which belongs to another app. It keeps the
 * values a run puts in (insert with "name" and "value"; a null value removes the key) and answers
 * the key query and the prefix query with (key, value) rows.
 */
public final class GservicesProvider extends ContentProvider {
    private final Map<String, String> values = new TreeMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        boolean byPrefix = "prefix".equals(uri.getLastPathSegment());
        for (String arg : selectionArgs) {
            if (!byPrefix) {
                cursor.addRow(new Object[] {arg, values.get(arg)});
                continue;
            }
            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (entry.getKey().startsWith(arg)) {
                    cursor.addRow(new Object[] {entry.getKey(), entry.getValue()});
                }
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues contentValues) {
        String name = contentValues.getAsString("name");
        String value = contentValues.getAsString("value");
        if (value == null) {
            values.remove(name);
        } else {
            values.put(name, value);
        }
        return Uri.withAppendedPath(uri, name);
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

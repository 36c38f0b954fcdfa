/*
 * Keeps serialized blobs in one SQLite table behind the ContentProvider interface; onCreate builds
 * the helper that every later call opens the database through. Each operation first runs the uri
 * through appKey, and a matching uri limits it to one (app, key) row; the selection and
 * selectionArgs that callers pass are never used.
 */
package com.LorriZa.main.app.Utils.OfflineData;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.List;

/**
 * The store behind OfflineDataStore: one table of (app, key, data) rows, the data a serialized
 * blob. content://authority/data/appkey/APP/KEY is one row; content://authority/data is all rows.
 */
public class StoreProvider extends ContentProvider {

    /**
     * Schema version handed to StoreHelper; raising it makes onUpgrade drop the table, so every
     * stored row is lost.
     */
    public static int version = 1;
    public static String authority = "com.LorriZa.main.app.Utils.OfflineData.StoreProvider";

    public static final String DATABASE_NAME = "offline_store.db";
    public static final String TABLE = "data";

    public StoreHelper helper;

    public static class StoreHelper extends SQLiteOpenHelper {

        public StoreHelper(Context context) {
            super(context, DATABASE_NAME, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The (app, key) primary key allows one row per pair, which is what lets insert
            // replace an earlier row for the same key.
            db.execSQL("CREATE TABLE " + TABLE + " (app TEXT NOT NULL, key TEXT NOT NULL, data BLOB, PRIMARY KEY (app, key))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        helper = new StoreHelper(getContext());
        return true;
    }

    /**
     * The app and key of a /data/appkey/APP/KEY uri, or null for any other uri.
     */
    public static String[] appKey(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // For /data/appkey/main/category the segments are data, appkey, main and category, giving
        // {main, category}; /data has one segment and gives null.
        if (segments.size() == 4 && TABLE.equals(segments.get(0)) && "appkey".equals(segments.get(1))) {
            return new String[]{segments.get(2), segments.get(3)};
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] appKey = appKey(uri);
        SQLiteDatabase db = helper.getReadableDatabase();
        if (appKey == null) {
            return db.query(TABLE, projection, null, null, null, null, sortOrder);
        }
        return db.query(TABLE, projection, "app = ? AND key = ?", appKey, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] appKey = appKey(uri);
        if (appKey != null) {
            values.put("app", appKey[0]);
            values.put("key", appKey[1]);
        }
        // CONFLICT_REPLACE removes the old row with the same app and key first, so a repeated
        // insert swaps its data; the uri is returned as it was passed.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] appKey = appKey(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        if (appKey == null) {
            // Without an app and key, every row is deleted and the count of removed rows is
            // returned.
            return db.delete(TABLE, null, null);
        }
        return db.delete(TABLE, "app = ? AND key = ?", appKey);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] appKey = appKey(uri);
        if (appKey == null) {
            // When the uri names no single row, nothing changes and 0 is returned.
            return 0;
        }
        return helper.getWritableDatabase().update(TABLE, values, "app = ? AND key = ?", appKey);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

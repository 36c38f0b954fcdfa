/*
 * Keeps JSON response text in one SQLite table, TestData, with an integer _id primary key and a
 * text id column. onCreate builds the table on first open, and any version change, up or down,
 * drops the table and recreates it empty.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TestSeriesDbHelper extends SQLiteOpenHelper {

    private static String DATABASE_NAME = "TestSeries.db";

    public TestSeriesDbHelper(Context context) {

        super(context, DATABASE_NAME, null, 1);

    }

    public Cursor queryById(int _id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The int parameter is concatenated, so only digits reach the SQL; the returned Cursor
        // stays open and the caller must close it.
        String query = "select * from TestData where _id=" + _id;
        Cursor cursor = db.rawQuery(query, null);
        return cursor;
    }

    public Integer deleteById(String _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("TestData", "_id = ? ", new String[]{_id});

    }

    public boolean insertRow(Integer _key, String _id, String jsonObj) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", _key);
        contentValues.put("id", _id);
        contentValues.put("response", jsonObj);
        // The row id returned by insert is discarded, so true comes back whether or not a row was
        // added; a duplicate _id makes insert return -1 rather than throw.
        db.insert("TestData", null, contentValues);




        return true;
    }

    public boolean updateRow(Integer _key, String _id, String jsonObj) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues args = new ContentValues();
        args.put("_id", _key);
        args.put("id", _id);
        args.put("response", jsonObj);

        // Matches on _key; when no row matches, nothing is written and true is still returned.
        db.update("TestData", args, "_id= ? ", new String[]{Integer.toString(_key)});


        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // CREATE TABLE
        db.execSQL("CREATE TABLE TestData (_id INTEGER PRIMARY KEY,id TEXT,response TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DROP THE OLD TABLE AND CREATE IT AGAIN
        db.execSQL("DROP TABLE IF EXISTS TestData");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // HANDLED THE SAME WAY AS AN UPGRADE
        onUpgrade(db, oldVersion, newVersion);
    }
}

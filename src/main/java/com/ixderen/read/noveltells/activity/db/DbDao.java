/*
 * Stores search keywords in a private SQLite database through an anonymous SQLiteOpenHelper, one
 * row per insert. The autoincrement id records insert order, and reads sort by it in descending
 * order so the latest insert comes first. insertData does no duplicate check, so callers can call
 * hasData first; delete removes every row whose name is equal.
 */
package com.ixderen.read.noveltells.activity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history kept in its own SQLite table (not LitePal). Each keyword is one row; the newest
 * row comes first when read back.
 */
public class DbDao {

    private static final String DB_NAME = "search_history.db";
    private static final String TABLE = "records";

    private final SQLiteOpenHelper helper;

    public DbDao(Context context) {
        // The application context keeps the helper from holding an activity. With version 1 and an
        // empty onUpgrade, the code here only creates the schema and never migrates it.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Keywords containing tempName, newest first. An empty tempName returns the whole history.
     */
    public List<String> queryData(String tempName) {
        List<String> data = new ArrayList<>();
        // The keyword is bound as an argument, so quotes cannot break the SQL, but % and _ inside
        // it still act as wildcards. Example: "ab" matches "cab" and "abc". A null tempName
        // becomes the pattern "%null%".
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT name FROM " + TABLE + " WHERE name LIKE ? ORDER BY id DESC",
                new String[]{"%" + tempName + "%"});
        try {
            while (cursor.moveToNext()) {
                data.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * True if at least one row equals the name exactly; SQLite's = is case-sensitive here, unlike
     * the LIKE in queryData, which ignores ASCII case.
     */
    public boolean hasData(String tempName) {
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT id FROM " + TABLE + " WHERE name = ?", new String[]{tempName});
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    public void insertData(String tempName) {
        helper.getWritableDatabase().execSQL("INSERT INTO " + TABLE + " (name) VALUES (?)", new Object[]{tempName});
    }

    public void delete(String tempName) {
        helper.getWritableDatabase().execSQL("DELETE FROM " + TABLE + " WHERE name = ?", new Object[]{tempName});
    }

    public void deleteData() {
        // Empties the table but keeps it; AUTOINCREMENT does not reuse old ids, so newer rows
        // still sort first.
        helper.getWritableDatabase().execSQL("DELETE FROM " + TABLE);
    }
}

/*
 * SQLite store of statistics rows in one table, opened as a singleton on the application.
 * StatisticsManager inserts rows as unsent; StatistSender reads them in id order and marks each
 * one sent; deleteBefore prunes by recorded time.
 */
package com.base.ib.statist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.base.ib.AppEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * The local store of recorded statistics: one row per event (name, value, extra, page, time),
 * marked once handed on by {@link com.base.ib.statist.StatistSender}.
 */
public class StatistCache extends SQLiteOpenHelper {

    private static final String DB_NAME = "statist.db";
    /**
     * Raising this runs onUpgrade, which discards every stored row.
     */
    private static final int DB_VERSION = 1;
    static final String TABLE = "statist_event";

    private static StatistCache instance;

    public static synchronized StatistCache getInstance() {
        if (instance == null) {
            instance = new StatistCache(AppEngine.getApplication());
        }
        return instance;
    }

    private StatistCache(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // sent defaults to 0, so each insert is unsent. The autoincrement _id gives insertion
        // order, which queryUnsent sorts by.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT,"
                + " extra TEXT, page TEXT, time INTEGER, sent INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table with its data and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void insert(String name, String value, String extra, String page, long time) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        values.put("extra", extra);
        values.put("page", page);
        values.put("time", time);
        // The row id returned by insert is not used, and the database is opened lazily on first
        // call.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Drops the rows recorded before {@code time} (ms).
     */
    public void deleteBefore(long time) {
        // Drops rows whether sent or not. For example, deleteBefore(1000) removes a row with time
        // 999 and keeps one with 1000.
        getWritableDatabase().delete(TABLE, "time < ?", new String[]{String.valueOf(time)});
    }

    /**
     * The rows not yet handed on, oldest first, as "id|time|page|name|value|extra".
     */
    public List<String[]> queryUnsent() {
        // Each element is a six-entry String array in the column order listed below, with time as
        // text. A null column gives a null entry.
        List<String[]> rows = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"_id", "time", "page", "name", "value", "extra"},
                "sent = ?", new String[]{"0"}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5)});
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            cursor.close();
        }
        return rows;
    }

    /**
     * An id that matches no row updates nothing and raises no error.
     */
    public void markSent(String id) {
        ContentValues values = new ContentValues();
        values.put("sent", 1);
        getWritableDatabase().update(TABLE, values, "_id = ?", new String[]{id});
    }
}

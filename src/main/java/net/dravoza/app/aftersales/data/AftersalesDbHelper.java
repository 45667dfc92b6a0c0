/*
 * Keeps one shared SQLite open helper for the after-sales data and defines its single table,
 * hg_xieshang, which pairs a boid with a consult_max_id. getInstance builds the helper lazily with
 * double-checked locking, so the name and version from the first call are used and later arguments
 * are ignored. onCreate makes the table on a fresh install, and onUpgrade makes the same table
 * when moving up from any version below 15.
 */
package net.dravoza.app.aftersales.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AftersalesDbHelper extends SQLiteOpenHelper {
    /**
     * Declared volatile so a thread that skips the lock in getInstance sees a fully built helper
     * and not a partly published one.
     */
    private static volatile AftersalesDbHelper instance = null;

    public static AftersalesDbHelper getInstance(Context context, String dbName, int dbVersion) {
        if (instance == null) {
            synchronized (AftersalesDbHelper.class) {
                if (instance == null) {
                    instance = new AftersalesDbHelper(context, dbName, dbVersion);
                }
            }
        }
        return instance;
    }

    public AftersalesDbHelper(Context context, String dbName, int dbVersion) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS hg_xieshang " +
                "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "boid INTEGER, " +
                "consult_max_id INTEGER)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The IF NOT EXISTS clause makes this step harmless when the table was already created by
        // onCreate.
        if (oldVersion < 15) {
            /**
             * 协商表，纪录订单的协商最大id
             */
            db.execSQL("CREATE TABLE IF NOT EXISTS hg_xieshang " +
                    "(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "boid INTEGER, " +
                    "consult_max_id INTEGER" +
                    ")"
            );
        }
    }
}

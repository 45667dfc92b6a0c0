/*
 * Wraps the shared helper in a process-wide manager that hands out one writable connection and
 * counts its users, so the connection closes only when the last user releases it. initialize must
 * run before getInstance, which otherwise throws IllegalStateException. saveConsultMaxId opens the
 * database through the counter, looks up the row for a boid, then updates that row or inserts a
 * new one.
 */
package net.dravoza.app.aftersales.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.ib.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class AftersalesDbManager {
    private static AftersalesDbManager instance;
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; it decides when the
     * connection is opened and when it is closed.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private AftersalesDbHelper dbHelper;
    private SQLiteDatabase database;

    public AftersalesDbManager(Context context, String dbName, int dbVersion) {
        dbHelper = AftersalesDbHelper.getInstance(context, dbName, dbVersion);
    }

    /**
     * 初始化
     */
    public static synchronized void initialize(Context context, String dbName, int dbVersion) {
        if (instance == null) {
            instance = new AftersalesDbManager(context, dbName, dbVersion);
        }
    }

    public static synchronized AftersalesDbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(AftersalesDbManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() throws Exception {
        // A connection is fetched when this is the first user, or when the cached one is missing
        // or already closed; otherwise the existing one is shared. Example: the count moves from 0
        // to 1, so getWritableDatabase runs; a second caller moves it to 2 and gets the same
        // connection back.
        if (openCount.incrementAndGet() == 1 || database == null || !database.isOpen()) {
            if(database != null) LogUtil.i("", "open new database isOpen=" + database.isOpen());
            database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Only the call that brings the count back to zero closes the connection and drops the
        // reference.
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }

    /**
     * 保存或更新订单的协商最大id
     */
    public synchronized long saveConsultMaxId(String boid, int consult_max_id) {
        long id = 0;
        try {
            database = openDatabase();
            Cursor cursor = database.rawQuery("SELECT consult_max_id FROM hg_xieshang WHERE boid=?", new String[]{boid});
            // moveToNext is true only when at least one row has this boid, and that choice picks
            // update over insert.
            boolean hasRecord = cursor.moveToNext();
            ContentValues values = new ContentValues();
            values.put("boid", boid);
            values.put("consult_max_id", consult_max_id);
            if (hasRecord){
                database.update("hg_xieshang", values, "boid=?", new String[]{boid});
            } else {
                // insert returns the new row id, or -1 if SQLite rejects the row; on the update
                // path id stays 0.
                id = database.insert("hg_xieshang", null, values);
                closeDatabase();
            }
            cursor.close();
        } catch (Exception e) {
            closeDatabase();
        }

        return id;
    }
}

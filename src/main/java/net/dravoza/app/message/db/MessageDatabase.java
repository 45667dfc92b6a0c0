/*
 * Writes, reads and deletes rows of the hgmessage table through a shared MessageDbHelper, with a
 * reference count deciding when the SQLiteDatabase is opened and closed. Each data method pairs
 * openDatabase with closeDatabase, so the connection closes once the count falls back to zero.
 * These methods are synchronized on the instance. getInstance lazily builds one instance for
 * message.db at version 1, using the object returned by AppEngine.getApplication().
 */
package net.dravoza.app.message.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.dravoza.app.message.bean.MessageDBBean;

public class MessageDatabase {

    private static MessageDatabase instance;
    /**
     * openCount is the number of openDatabase calls not yet matched by closeDatabase.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private MessageDbHelper helper;
    private SQLiteDatabase database;

    public MessageDatabase(Context context, String name, int version) {
        // MessageDbHelper.getInstance keeps the arguments of its first call, so a later name or
        // version here has no effect.
        helper = MessageDbHelper.getInstance(context, name, version);
    }

    public synchronized static MessageDatabase getInstance() {
        if (instance == null) {
            instance = new MessageDatabase(AppEngine.getApplication(), "message.db", 1);
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() throws Exception {
        // A handle is fetched for the first opener, or when the cached one is missing or closed. A
        // second opener while the handle is open raises the count to 2 and reuses it.
        if (openCount.incrementAndGet() == 1 || database == null || !database.isOpen()) {
            if(null != database){
                LogUtil.i("", "open new database isOpen=" + database.isOpen());
            }
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // The database is closed only when the last holder releases it. Two opens followed by one
        // close leave the count at 1 and the database open.
        if (openCount.decrementAndGet() == 0) {
            if (database != null) {
                database.close();
                database = null;
            }
        }
    }

    public synchronized boolean insertMessage(long time, String type, String messageJson) {
        try {
            database = openDatabase();
        } catch (Exception e) {
            // openDatabase raises the count before getWritableDatabase can throw, so this close
            // keeps the count balanced.
            closeDatabase();
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("type", type);
        values.put("message_json", messageJson);
        // insert returns the new row id, or -1 on error, which is why success is tested as greater
        // than zero.
        long r = database.insert("hgmessage", null, values);

        closeDatabase();

        return r > 0;
    }

    public synchronized List<MessageDBBean> queryMessages(String type) {
        List<MessageDBBean> list = new ArrayList<>();
        try {
            database = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return list;
        }

        Cursor cursor = null;
        try {
            // The query returns the rows of one type, newest time first.
            cursor = database.query("hgmessage", new String[]{"type", "time", "message_json"},
                    "type=?", new String[]{type}, "",
                    "", "time DESC");
            while (cursor.moveToNext()) {
                MessageDBBean book = new MessageDBBean();
                book.setType(cursor.getString(cursor.getColumnIndex("type")));
                book.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                book.setMessage_json(cursor.getString(cursor.getColumnIndex("message_json")));
                list.add(book);
            }
            cursor.close();
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        closeDatabase();

        return list;
    }

    public synchronized int deleteAllMessages() {
        try {
            database = openDatabase();
        } catch (Exception e) {
            closeDatabase();
            return 0;
        }
        // A null where clause deletes every row and returns the number removed.
        int result = database.delete("hgmessage", null, null);
        closeDatabase();

        return result;
    }


}

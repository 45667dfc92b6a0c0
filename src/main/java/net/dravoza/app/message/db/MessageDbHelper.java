/*
 * Opens the message database file and creates its hgmessage table, which has an autoincrement id
 * plus type, time and message_json columns. getInstance builds one shared helper and ignores the
 * arguments of any later call.
 */
package net.dravoza.app.message.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {

    private static volatile MessageDbHelper instance = null;

    /**
     * The volatile field together with the second null check inside the lock lets concurrent first
     * callers build only one helper and see it fully constructed.
     */
    public static MessageDbHelper getInstance(Context context, String name, int version) {
        if (instance == null) {
            synchronized (MessageDbHelper.class) {
                if (instance == null) {
                    instance = new MessageDbHelper(context, name, version);
                }
            }
        }
        return instance;
    }

    public MessageDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // IF NOT EXISTS lets the statement run against a file that already has the table.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS hgmessage (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, type integer , time integer, message_json text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}

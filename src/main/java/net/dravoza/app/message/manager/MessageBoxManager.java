package net.dravoza.app.message.manager;

import net.dravoza.app.message.db.MessageDatabase;

/**
 * The message box's local store (the message table).
 */
public class MessageBoxManager {
    private static MessageBoxManager instance;

    public static MessageBoxManager getInstance() {
        if (instance == null) {
            instance = new MessageBoxManager();
        }
        return instance;
    }

    /** Drops every stored message, e.g. when the user logs out. */
    public void clearCache() {
        MessageDatabase.getInstance().deleteAllMessages();
    }
}

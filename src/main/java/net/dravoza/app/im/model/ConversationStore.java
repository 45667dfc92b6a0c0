/*
 * A single shared instance whose methods all lock on it, so the chat screen and background work
 * see one consistent state. save replaces the whole list rather than merging, and load hands out a
 * copy, so later changes on either side never reach the other.
 */
package net.dravoza.app.im.model;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.im.model.bean.BaseMessageBean;

/**
 * Keeps the chat between two openings of the chat screen, for the life of the process: the
 * messages shown, whether the socket was left alive, and the history cursor (time of the oldest
 * loaded message, "0" for none).
 */
public class ConversationStore {
    private static final ConversationStore instance = new ConversationStore();

    private final List<BaseMessageBean> messages = new ArrayList<>();
    private boolean keepAlive;
    private String time = "0";

    public static ConversationStore getInstance() {
        return instance;
    }

    public synchronized void save(List<BaseMessageBean> list) {
        // A null list counts as empty: the saved messages are cleared and nothing is added.
        messages.clear();
        if (list != null) messages.addAll(list);
        // An emptied conversation also starts its history from the newest message again.
        if (messages.isEmpty()) time = "0";
    }

    /** A new list holding the saved messages; the caller may change it freely. */
    public synchronized List<BaseMessageBean> load() {
        return new ArrayList<>(messages);
    }

    public synchronized void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public synchronized boolean isKeepAlive() {
        return keepAlive;
    }

    public synchronized String getTime() {
        return time;
    }

    public synchronized void setTime(String time) {
        this.time = time;
    }
}

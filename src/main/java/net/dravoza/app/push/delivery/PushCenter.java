/*
 * Stores the device's push alias and tag set in a private SharedPreferences file. Callers take the
 * one PushCenter from getInstance and pass send a PushMessage whose action selects the edit. Each
 * send goes through one Editor that is applied once, and then reads the stored values back for the
 * log line.
 */
package net.dravoza.app.push.delivery;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.base.ib.LogUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the push alias and tags of the device for the push service. A PushMessage's action says
 * what to do: 2 set the alias (and the tags when given), 3 delete the alias, 4 clear the tags.
 * Each send carries a new requestId, which is logged with the result.
 */
public class PushCenter {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE_ALIAS = 3;
    public static final int ACTION_CLEAN_TAGS = 4;

    public static int requestId = 0;
    private static PushCenter instance;

    public static class PushMessage {
        public String alias;
        public int action;
        /** A silent message changes only the alias, never the tags. */
        public boolean silent;
        public Set<String> tags;
    }

    public static PushCenter getInstance() {
        if (instance == null) {
            instance = new PushCenter();
        }
        return instance;
    }

    /**
     * message must not be null, since its action is read at once. Any action other than 2, 3 or 4
     * applies an empty edit and still logs.
     */
    public void send(Context context, int requestId, PushMessage message) {
        SharedPreferences prefs = context.getSharedPreferences("com.dravoza.push", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        switch (message.action) {
            case ACTION_SET:
                // An empty or null alias keeps the alias already stored.
                if (!TextUtils.isEmpty(message.alias)) {
                    editor.putString("alias", message.alias);
                }
                if (!message.silent && message.tags != null) {
                    // Copies the caller's set so that later changes to it do not reach the stored
                    // set. Null tags leave the stored tags as they are.
                    editor.putStringSet("tags", new HashSet<>(message.tags));
                }
                break;
            case ACTION_DELETE_ALIAS:
                editor.remove("alias");
                break;
            case ACTION_CLEAN_TAGS:
                editor.remove("tags");
                break;
        }
        // apply updates the in-memory values at once, so the reads in the log below already see
        // this edit.
        editor.apply();
        LogUtil.d("PushCenter", "request " + requestId + " action " + message.action + " alias=" + prefs.getString("alias", "")
                + " tags=" + prefs.getStringSet("tags", new HashSet<String>()));
    }
}

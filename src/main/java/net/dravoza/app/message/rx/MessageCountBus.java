package net.dravoza.app.message.rx;

import com.base.ib.utils.RxBus;

import net.dravoza.app.message.manager.MessageManager;

/**
 * The bus of the unread message count under the name the login code uses: the same bus as
 * MessageManager's, so a count posted here reaches the pages showing it.
 */
public class MessageCountBus {
    private static MessageCountBus instance;

    public static MessageCountBus getInstance() {
        if (instance == null) {
            instance = new MessageCountBus();
        }
        return instance;
    }

    public RxBus getBus() {
        return MessageManager.getInstance().getBus();
    }
}

package net.dravoza.app.message.manager;

import com.base.ib.PrefUtil;
import com.base.ib.utils.RxBus;

import rx.Observable;

/**
 * The unread message count: kept under "MESSAGE_RED_COUNT" and posted as an Integer on the
 * message bus to the pages that show it.
 */
public class MessageManager {
    private static MessageManager instance;
    private final RxBus bus = new RxBus();

    public static MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public RxBus getBus() {
        return bus;
    }

    /** The counts posted from now on. */
    public Observable<Object> toObservable() {
        return bus.toObservable(Integer.class).cast(Object.class);
    }

    /** The customer-service chat is open: its messages are read, so the unread count is 0. */
    public void onIMResume() {
        PrefUtil.putInt("MESSAGE_RED_COUNT", 0);
        bus.post(Integer.class, 0);
    }
}

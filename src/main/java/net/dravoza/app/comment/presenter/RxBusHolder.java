/*
 * Holds one app-wide RxBus in an eagerly created singleton, which both presenters use for
 * "refresh_comment" messages.
 */
package net.dravoza.app.comment.presenter;

import com.base.ib.utils.RxBus;

public class RxBusHolder {
    private static final RxBusHolder INSTANCE = new RxBusHolder();

    public static RxBusHolder getInstance() {
        return INSTANCE;
    }

    private RxBusHolder() {
    }
    private RxBus rxBus = new RxBus();
    public RxBus getRxBus() {
        return rxBus;
    }
}

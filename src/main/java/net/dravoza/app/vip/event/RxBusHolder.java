/*
 * Creates one RxBus when the class loads, so every getInstance().getBus() caller posts to and
 * listens on the same bus.
 */
package net.dravoza.app.vip.event;

import com.base.ib.utils.RxBus;

public class RxBusHolder {
    private static final RxBusHolder instance = new RxBusHolder();
    private RxBus bus;

    private RxBusHolder() {
        bus = new RxBus();
    }

    public static RxBusHolder getInstance() {
        return instance;
    }

    public RxBus getBus() {
        return bus;
    }
}

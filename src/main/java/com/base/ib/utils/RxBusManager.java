/*
 * Holds one instance whose getBus and getRxBus both return the shared RxBus singleton.
 */
package com.base.ib.utils;

/**
 * Access to the app-wide {@link RxBus}.
 */
public class RxBusManager {

    private static final RxBusManager INSTANCE = new RxBusManager();

    private RxBusManager() {
    }

    public static RxBusManager getInstance() {
        return INSTANCE;
    }

    public RxBus getBus() {
        return RxBus.getInstance();
    }

    public RxBus getRxBus() {
        return RxBus.getInstance();
    }
}

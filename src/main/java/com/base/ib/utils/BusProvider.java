/*
 * Holds one instance that hands out the shared RxBus singleton. getBus and getRxBus return the
 * same object.
 */
package com.base.ib.utils;

/**
 * Access to the app-wide {@link RxBus}.
 */
public class BusProvider {

    private static final BusProvider INSTANCE = new BusProvider();

    private BusProvider() {
    }

    public static BusProvider getInstance() {
        return INSTANCE;
    }

    public RxBus getBus() {
        return RxBus.getInstance();
    }

    public RxBus getRxBus() {
        return RxBus.getInstance();
    }
}

/*
 * Holds one instance whose getBus and getRxBus both return the shared RxBus singleton.
 */
package com.base.ib.utils;

/**
 * Access to the app-wide {@link RxBus}.
 */
public class RxBusProvider {

    private static final RxBusProvider INSTANCE = new RxBusProvider();

    private RxBusProvider() {
    }

    public static RxBusProvider getInstance() {
        return INSTANCE;
    }

    public RxBus getBus() {
        return RxBus.getInstance();
    }

    public RxBus getRxBus() {
        return RxBus.getInstance();
    }
}

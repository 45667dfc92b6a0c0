/*
 * Eagerly created singleton. Both getters simply delegate to RxBus.getInstance(), so getBus and
 * getRxBus reach the same accessor.
 */
package com.base.ib.utils;

/**
 * Access to the app-wide {@link RxBus}.
 */
public class RxBusUtil {

    private static final RxBusUtil INSTANCE = new RxBusUtil();

    private RxBusUtil() {
    }

    public static RxBusUtil getInstance() {
        return INSTANCE;
    }

    public RxBus getBus() {
        return RxBus.getInstance();
    }

    public RxBus getRxBus() {
        return RxBus.getInstance();
    }
}

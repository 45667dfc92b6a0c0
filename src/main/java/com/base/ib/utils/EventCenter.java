/*
 * Holds one instance whose getStore hands out the shared RxBus singleton.
 */
package com.base.ib.utils;

/**
 * Access to the app-wide {@link RxBus} as an event store: put(type, event) / observe(type).
 */
public class EventCenter {

    private static final EventCenter INSTANCE = new EventCenter();

    private EventCenter() {
    }

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public RxBus getStore() {
        return RxBus.getInstance();
    }
}

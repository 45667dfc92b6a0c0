/*
 * Returns EventBus.getDefault() via EventBusManager, the one instance every bus name hands out.
 */
package com.base.ib;

import org.simple.eventbus.EventBus;

/**
 * The app's event bus under another name: see {@link EventBusManager}.
 */
public class EventBusHelper {

    public static EventBus getInstance() {
        return EventBusManager.getInstance();
    }
}

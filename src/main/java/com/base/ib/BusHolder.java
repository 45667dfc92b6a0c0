/*
 * Returns the same default EventBus as EventBusManager, so registrations and posts through any bus
 * name meet.
 */
package com.base.ib;

import org.simple.eventbus.EventBus;

/**
 * The app's event bus under another name: see {@link EventBusManager}.
 */
public class BusHolder {

    public static EventBus getBus() {
        return EventBusManager.getInstance();
    }
}

/*
 * Every bus name resolves here to EventBus.getDefault(), a single process-wide instance, so
 * subscribers registered through one name receive posts made through any other.
 */
package com.base.ib;

import org.simple.eventbus.EventBus;

/**
 * The app's event bus: the default AndroidEventBus, to which objects with @Subscriber methods
 * register and on which events are posted with a tag. EventBusHelper, BusHolder, GlobalEventBus
 * and EventCenter hand out this same bus.
 */
public class EventBusManager {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}

/*
 * Singleton that records a named event with an empty value, passing it through
 * PageDurationStats.onEvent.
 */
package com.base.ib.statist.event;

import android.content.Context;

import com.base.ib.statist.PageDurationStats;

/**
 * Records a named event; see {@link PageDurationStats}.
 */
public class EventStats {

    private static final EventStats INSTANCE = new EventStats();

    private EventStats() {
    }

    public static EventStats getInstance() {
        return INSTANCE;
    }

    public void onEvent(Context context, String event) {
        // The context is not used. An empty value never reads as a time, so the event is always
        // stored as (event, "", "").
        PageDurationStats.onEvent(event, "");
    }
}

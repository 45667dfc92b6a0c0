// Stand-in for AndroidEventBus (org.simple.eventbus): on which thread a @Subscriber method receives its events.
package org.simple.eventbus;

public enum ThreadMode {
    /** On the main (UI) thread, posted to its message queue. */
    MAIN,
    /** On the thread that called post. */
    POST,
    /** On a background thread. */
    ASYNC
}

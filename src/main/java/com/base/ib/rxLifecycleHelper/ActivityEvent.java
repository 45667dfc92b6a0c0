/*
 * Names the six activity lifecycle steps, declared in the order an activity passes through them.
 */
package com.base.ib.rxLifecycleHelper;

/**
 * Lifecycle events an {@link com.base.ib.rxHelper.RxActivity} emits.
 */
public enum ActivityEvent {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}

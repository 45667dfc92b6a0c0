/*
 * Names a fragment's ten lifecycle steps in order, from attach to detach, including its view's
 * creation and destruction.
 */
package com.base.ib.rxLifecycleHelper;

/**
 * Lifecycle events an {@link com.base.ib.rxHelper.RxFragment} emits.
 */
public enum FragmentEvent {
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}

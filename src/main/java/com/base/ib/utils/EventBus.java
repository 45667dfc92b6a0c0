package com.base.ib.utils;

/**
 * A private {@link RxBus} (the cart's red-dot events).
 */
public class EventBus extends RxBus {
}

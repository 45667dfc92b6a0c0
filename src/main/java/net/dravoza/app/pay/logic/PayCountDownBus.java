/*
 * Holds a single RxBus, created with the class, that every caller of getBus shares, so posters and
 * subscribers meet on the same instance.
 */
package net.dravoza.app.pay.logic;

import com.base.ib.utils.RxBus;

/**
 * The bus the pay result page's count-down timer posts its ticks to (one per process).
 */
public class PayCountDownBus {
    private static final PayCountDownBus instance = new PayCountDownBus();
    private final RxBus bus = new RxBus();

    private PayCountDownBus() {
    }

    public static PayCountDownBus getInstance() {
        return instance;
    }

    public RxBus getBus() {
        return bus;
    }
}

/*
 * Presenter for an RxActivity page; it hands the activity unchanged to BasePresenter's
 * constructor.
 */
package com.base.ib.rxHelper;

/**
 * A {@link BasePresenter} of an {@link RxActivity} page.
 */
public class RxScopedMvpPresenter extends BasePresenter {

    public RxScopedMvpPresenter(RxActivity activity) {
        super(activity);
    }
}

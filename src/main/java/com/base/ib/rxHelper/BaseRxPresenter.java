/*
 * Adds no behaviour; the constructor used picks whose lifecycle start() follows, activity or
 * fragment.
 */
package com.base.ib.rxHelper;

/**
 * A {@link BasePresenter} of an {@link RxActivity} or {@link RxFragment} page.
 */
public class BaseRxPresenter extends BasePresenter {

    public BaseRxPresenter(RxActivity activity) {
        super(activity);
    }

    public BaseRxPresenter(RxFragment fragment) {
        super(fragment);
    }
}

/*
 * Adds no behaviour; the constructor used picks whose lifecycle start() follows, activity or
 * fragment.
 */
package com.base.ib.rxHelper;

/**
 * A {@link BasePresenter} of an {@link RxActivity} or {@link RxFragment} page.
 */
public class RxPresenter extends BasePresenter {

    public RxPresenter(RxActivity activity) {
        super(activity);
    }

    public RxPresenter(RxFragment fragment) {
        super(fragment);
    }
}

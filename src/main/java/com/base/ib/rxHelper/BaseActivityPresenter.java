/*
 * Ties a BasePresenter to an activity host, so start() follows that activity's events.
 */
package com.base.ib.rxHelper;

/**
 * A {@link BasePresenter} of an {@link RxActivity} page.
 */
public class BaseActivityPresenter extends BasePresenter {

    public BaseActivityPresenter(RxActivity activity) {
        super(activity);
    }
}

/*
 * Adds no behaviour; the activity given becomes the host start() follows.
 */
package com.base.ib.rxHelper;

/**
 * A {@link BasePresenter} of an {@link RxActivity} page.
 */
public class RxActivityPresenter extends BasePresenter {

    public RxActivityPresenter(RxActivity activity) {
        super(activity);
    }
}

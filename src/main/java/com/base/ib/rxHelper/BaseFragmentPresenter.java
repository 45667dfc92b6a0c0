/*
 * Ties a BasePresenter to a fragment host, whose hooks wait for its view.
 */
package com.base.ib.rxHelper;

/**
 * A {@link BasePresenter} of an {@link RxFragment} page.
 */
public class BaseFragmentPresenter extends BasePresenter {

    public BaseFragmentPresenter(RxFragment fragment) {
        super(fragment);
    }
}

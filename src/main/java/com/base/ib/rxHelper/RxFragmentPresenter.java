/*
 * Adds no behaviour; the fragment given becomes the host start() follows.
 */
package com.base.ib.rxHelper;

/**
 * A {@link BasePresenter} of an {@link RxFragment} page.
 */
public class RxFragmentPresenter extends BasePresenter {

    public RxFragmentPresenter(RxFragment fragment) {
        super(fragment);
    }
}

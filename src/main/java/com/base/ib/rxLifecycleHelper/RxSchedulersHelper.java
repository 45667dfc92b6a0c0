/*
 * Another name for RxLifecycleHelper.applySchedulers, returning the same transformer.
 */
package com.base.ib.rxLifecycleHelper;

import rx.Observable;

/**
 * Work on an io thread, results on the main thread.
 */
public class RxSchedulersHelper {
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return RxLifecycleHelper.applySchedulers();
    }
}

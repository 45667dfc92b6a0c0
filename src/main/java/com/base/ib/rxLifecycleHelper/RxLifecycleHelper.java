/*
 * Hands callers HGRxDataHelper's schedulers transformer unchanged, so every helper here uses that
 * one threading setup.
 */
package com.base.ib.rxLifecycleHelper;

import net.dravoza.app.common.HGRxDataHelper;

import rx.Observable;

/**
 * Work on an io thread, results on the main thread (same transformer as HGRxDataHelper).
 */
public class RxLifecycleHelper {
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return HGRxDataHelper.applySchedulers();
    }
}

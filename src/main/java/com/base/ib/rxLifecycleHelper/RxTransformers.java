/*
 * Gathers both transformers behind one class. Scheduling forwards to RxLifecycleHelper, and the
 * MapBean lifecycle transformer forwards to RxLifecycleDataHelper, so both end at HGRxDataHelper.
 */
package com.base.ib.rxLifecycleHelper;

import com.base.ib.MapBean;

import rx.Observable;

/**
 * The transformers of {@link RxLifecycleHelper} and {@link RxLifecycleDataHelper} under one name.
 */
public class RxTransformers {
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return RxLifecycleHelper.applySchedulers();
    }

    public static <T> Observable.Transformer<MapBean, MapBean> applyBaseMapBeanData(T activityOrFragment) {
        return RxLifecycleDataHelper.applyBaseMapBeanData(activityOrFragment);
    }
}

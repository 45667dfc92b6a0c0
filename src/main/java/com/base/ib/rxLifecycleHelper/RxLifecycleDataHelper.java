/*
 * Exposes HGRxDataHelper's MapBean transformer under this package. The host object is passed
 * through as given, typed only as a generic T.
 */
package com.base.ib.rxLifecycleHelper;

import com.base.ib.MapBean;

import net.dravoza.app.common.HGRxDataHelper;

import rx.Observable;

/**
 * MapBean requests bound to the host's lifecycle (ends at DESTROY) and switched to the main thread.
 */
public class RxLifecycleDataHelper {
    public static <T> Observable.Transformer<MapBean, MapBean> applyBaseMapBeanData(T activityOrFragment) {
        return HGRxDataHelper.applyBaseMapBeanData(activityOrFragment);
    }
}

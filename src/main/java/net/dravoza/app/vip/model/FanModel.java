/*
 * Builds a cold Observable that, on each subscription, posts fans_uid with the common parameters
 * on the subscribing thread. It then emits the raw MapBean unparsed and completes. Any threading
 * comes from the caller's own compose or subscribeOn.
 */
package net.dravoza.app.vip.model;

import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

/**
 * Opens VIP for one of the user's fans (fans/open_vip); the answer's code and info are all the
 * caller reads.
 */
public class FanModel {

    public static Observable<MapBean> requestOpenVip(final String uid) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                params.put("fans_uid", uid);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/open_vip"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Posts to wallet/info with only the common parameters inside a cold Observable. Every
 * subscription makes one synchronous request on the subscribing thread, emits the MapBean unparsed
 * and completes, so the subscriber reads the code and JSON itself.
 */
package net.dravoza.app.personalcenter.model;

import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class WalletApi {

    public static Observable<MapBean> getWalletInfo() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("wallet/info"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

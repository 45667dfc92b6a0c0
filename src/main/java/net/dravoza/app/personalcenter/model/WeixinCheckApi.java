/*
 * Posts an openid to member/checkweixin inside a cold Observable. Each subscription runs the
 * request once on the subscribing thread, emits the raw MapBean and completes, leaving the
 * response code and JSON for the subscriber to read.
 */
package net.dravoza.app.personalcenter.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class WeixinCheckApi {

    public static Observable<MapBean> checkWeixin(final String openid) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The openid goes out unchanged next to the common parameters.
                params.put("openid", openid);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/checkweixin"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

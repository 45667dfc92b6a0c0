/*
 * Two VIP requests that post to vip/savecert and vip/agreement when their Observables are
 * subscribed. Unlike most of these models, neither reads the reply JSON. Each emits the engine's
 * MapBean unchanged and then completes, so callers read the response from it directly.
 */
package net.dravoza.app.vipTap.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class VipCertModel {

    public static Observable<MapBean> saveCert(final String name, final String certNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                // name and certNo are sent as given under the keys "name" and "cert_no"; null
                // arguments stay null map values.
                map.put("name", name);
                map.put("cert_no", certNo);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("vip/savecert"), map);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getAgreement() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String,String> map = new HashMap<String, String>();
                // No request-specific parameters are set for the agreement request.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("vip/agreement"), map);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

/*
 * Wraps three account-setting POSTs (username, wxname and the auto-update flag) as cold RxJava
 * Observables that hand the raw MapBean response to the subscriber. Nothing is sent when a method
 * is called. Each subscription builds a fresh parameter map, makes the synchronous request through
 * DravozaNetEngine with its common parameters, emits one MapBean and completes, so the caller
 * chooses the thread.
 */
package net.dravoza.app.personalcenter.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class AccountSettingsApi {

    /**
     * Sends the username unchanged under "username". The response is passed on unparsed, so
     * callers read its code and JSON themselves.
     */
    public static Observable<MapBean> setUsername(String username) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/usernameset"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Posts to the same member/updatebaseinfo path as BaseInfoApi.updateBaseInfo, but with only
     * the wxname field.
     */
    public static Observable<MapBean> updateWxName(String wxname) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("wxname", wxname);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/updatebaseinfo"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
    public static Observable<MapBean> setAutoUpdate(int autoUpdate) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The int goes out as decimal text, so 1 becomes "1". The path is
                // member/autoupdateset, not the member/autoupdate path that
                // BaseInfoApi.updateAutoUpdateAndRsync uses.
                params.put("autoupdate", String.valueOf(autoUpdate));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/autoupdateset"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

/*
 * Posts a new mobile number, with its openid and code, to member/updatemobile as a cold
 * Observable. Each subscription runs the synchronous request once, emits the unparsed MapBean and
 * completes, leaving the caller to interpret the server code.
 */
package net.dravoza.app.personalcenter.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

public class MobileApi {

    public static Observable<MapBean> updateMobile(final String openid, final String mobile, final String code) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The three values go out unchanged under their own keys, alongside the common
                // parameters.
                params.put("mobile", mobile);
                params.put("openid", openid);
                params.put("code", code);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/updatemobile"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

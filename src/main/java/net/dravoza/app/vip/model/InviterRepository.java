/*
 * Inviter look-ups that post "pid" with the common parameters through one private builder. Unlike
 * FansApi and VipApi, this builder keeps the raw org.json data object and leaves parsing to the
 * caller. The builder returns a cold Observable that sends the request on each subscription, emits
 * the MapBean once and completes.
 */
package net.dravoza.app.vip.model;

import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Inviter (referrer) requests. Both store the answer's "data" object (org.json) under "data", or
 * nothing when the answer has none; callers parse it into an InviterInfoBean.
 */
public class InviterRepository {

    /** Looks up the inviter for a card number or mobile. */
    public static Observable<MapBean> getInviterInfo(String pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        // The card number or mobile is sent unchanged as "pid".
        return request(HGUrl.getURL("distribution/get_inviter"), params);
    }

    /**
     * The referee dialog's name for the same look-up: the inviter typed there is looked up and
     * handed back to whoever asked for it.
     */
    public static Observable<MapBean> changeInviter(String referee) {
        // Sends exactly the same request as getInviterInfo; only the name differs.
        return getInviterInfo(referee);
    }

    private static Observable<MapBean> request(final String url, final HashMap<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, url, params);
                JSONObject json = mapBean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // When the answer has no data object the key is left out, so callers must handle a
                // missing "data", as GetInviterPresenter does with its null check.
                if (data != null) {
                    mapBean.put("data", data);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

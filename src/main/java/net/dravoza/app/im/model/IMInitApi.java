/*
 * Both methods build a lazy Observable that posts to chat/index only when subscribed, on an IO
 * scheduler thread, and emits the MapBean once before completing. getInitData sends its three
 * arguments under the keys fmark, oid and csid. getConfig sends no parameters and keeps only the
 * config object of the reply.
 */
package net.dravoza.app.im.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.im.model.bean.IMInitBean;
import net.dravoza.app.im.model.bean.ImConfigBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * The chat's start requests to the IM host's chat/index: the connection data (IMInitBean under
 * "data") and the client configuration (its "config" object, as an ImConfigBean under "data").
 */
public class IMInitApi {

    public static Observable<MapBean> getInitData(final String fmark, final String orderId, final String csId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                params.put("fmark", fmark);
                params.put("oid", orderId);
                params.put("csid", csId);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("chat/index"), params);
                JSONObject json = mapBean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // data is set only when the reply has a data object, so callers must allow for the
                // key being absent.
                if (data != null) {
                    mapBean.put("data", JSON.parseObject(data.toString(), IMInitBean.class));
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }

    public static Observable<MapBean> getConfig() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("chat/index"), new HashMap<String, String>());
                JSONObject json = mapBean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // Unlike getInitData, data is always set here: a missing data or config object
                // still gives an ImConfigBean, built from null.
                mapBean.put("data", new ImConfigBean(data == null ? null : data.optJSONObject("config")));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io());
    }
}

/*
 * Wraps two sign endpoints as RxJava observables that, on subscription, POST to the server, turn
 * the reply's "data" object into a bean, and emit the same MapBean with that bean stored under
 * "data". Both methods share one shape, and the request runs synchronously on whichever thread
 * subscribes, so callers choose the scheduler.
 */
package net.dravoza.app.sign.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.sign.model.bean.SignBean;
import net.dravoza.app.sign.model.bean.SignPageBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SignApi {

    /**
     * Observable.create defers the work, so each subscription sends a new request. A missing reply
     * body or a missing "data" object becomes "{}", which parses to a SignPageBean with its field
     * defaults (is_sign 0, is_first 1, empty sign_list) rather than null.
     */
    public static Observable<MapBean> getSignInfo() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> map = new HashMap<String, String>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("sign/info"), map);
                JSONObject json = mapBean.popJson();
                json = json == null ? new JSONObject() : json;
                JSONObject dataJson = json.optJSONObject("data");
                dataJson = dataJson == null ? new JSONObject() : dataJson;
                SignPageBean bean = JSON.parseObject(dataJson.toString(),SignPageBean.class);
                mapBean.put("data",bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Same flow as getSignInfo but against "sign/doing" and parsing into SignBean. A reply without
     * data still emits one bean with defaults, followed by onCompleted.
     */
    public static Observable<MapBean> getSignDoing() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> map = new HashMap<String, String>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("sign/doing"), map);
                JSONObject json = mapBean.popJson();
                json = json == null ? new JSONObject() : json;
                JSONObject dataJson = json.optJSONObject("data");
                dataJson = dataJson == null ? new JSONObject() : dataJson;
                SignBean bean = JSON.parseObject(dataJson.toString(),SignBean.class);
                mapBean.put("data",bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Two request builders for the distribution add_wx endpoints. Each returns an Observable that
 * posts only when subscribed, emits the engine's MapBean once and then completes.
 * requestAddOfficialWx parses the reply's "data" object into an AddOfficialWXBean stored under
 * "data". requestAddOfficialWxTask emits the MapBean without adding a parsed bean.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.AddOfficialWXBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class DistributionWxModel {

    public static Observable<MapBean> requestAddOfficialWx() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String,String> map = new HashMap<String, String>();

                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("distribution/add_wx"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                // optJSONObject yields null both when "data" is absent and when it is not an
                // object, such as a string or array. In either case an empty object stands in, so
                // the parse below never gets null.
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                AddOfficialWXBean wxBean = JSON.parseObject(data.toString(), AddOfficialWXBean.class);
                mapBean.put("data", wxBean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> requestAddOfficialWxTask() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String,String> map = new HashMap<String, String>();

                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("distribution/add_wx_task"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }

                // Unlike requestAddOfficialWx, no parsed bean is put under "data", so subscribers
                // get only what the engine placed in the MapBean.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

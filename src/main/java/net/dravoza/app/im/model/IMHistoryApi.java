/*
 * Builds an Observable that does nothing until subscribed. On subscribe it posts the time cursor,
 * turns the reply's data array into beans, and emits the MapBean once before completing. No
 * scheduler is set here, so the request runs on the subscribing thread unless the caller adds one.
 */
package net.dravoza.app.im.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.im.model.bean.messagebean.IMHistoryBean;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * One page of chat history older than the time cursor (chat/loadHisMsgs); the messages, oldest
 * first, as a List of IMHistoryBean under "data" (empty when there are none).
 */
public class IMHistoryApi {

    public static Observable<MapBean> getHistory(final String time) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                params.put("time", time);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("chat/loadHisMsgs"), params);
                JSONObject json = mapBean.popJson();
                JSONArray data = json == null ? null : json.optJSONArray("data");
                // A missing body and a missing data array both give an empty list, so callers
                // never find null under data; a present array is parsed whole, in the order the
                // server sent it.
                mapBean.put("data", data == null ? new ArrayList<IMHistoryBean>() : JSON.parseArray(data.toString(), IMHistoryBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

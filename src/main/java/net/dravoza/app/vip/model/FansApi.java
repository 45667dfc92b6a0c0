/*
 * Builds a cold Observable that, on each subscription, posts the fans type and page number. It
 * then replaces the answer's JSON with a parsed FansListBean under "data", emits the MapBean once
 * and completes. The caller must pass the page as a string, for example "2" for the second page.
 */
package net.dravoza.app.vip.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vip.model.bean.FansListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * One page of the fans list (fans/fans_list) for a fans type; stored as a FansListBean under "data".
 */
public class FansApi {

    public static Observable<MapBean> getFansList(final String type, final String page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", type);
                params.put("page", page);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/fans_list"), params);
                JSONObject json = mapBean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // A missing JSON body or "data" object is parsed as "{}", so "data" always holds a
                // FansListBean instance rather than null and the presenters can cast it without
                // checking.
                mapBean.put("data", JSON.parseObject(data == null ? "{}" : data.toString(), FansListBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

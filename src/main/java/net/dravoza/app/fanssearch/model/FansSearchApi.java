/*
 * Wraps the fan-filter GET request in an Observable whose work runs inside call, so each
 * subscription sends a fresh request. The query carries the page number, the search value and a
 * fixed type of 1, and goes through DravozaNetEngine with the common parameters. The response bean
 * is emitted once and the stream completes. Before that, the raw JSON is popped off the bean and
 * its "data" object is parsed into a FansSearchResultListBean. The parsed result is stored back
 * under "data", where subscribers read the typed list.
 */
package net.dravoza.app.fanssearch.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.fanssearch.model.bean.FansSearchResultListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * [粉丝查询Api]
 */

public class FansSearchApi {
    /**
     * 查询粉丝
     */
    public static Observable<MapBean> searchFans(final String key, final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> mData = new HashMap<>();
                mData.put("page", page + "");
                mData.put("value", key);
                mData.put("type", String.valueOf(1));
                MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("fans/fans_filter"), mData);
                JSONObject json = bean.popJson();
                // A missing body or a missing data object both fall back to an empty JSONObject,
                // so parsing never receives null and yields an empty result bean.
                json = json == null ? new JSONObject() : json;
                json = json.optJSONObject("data");
                json = json == null ? new JSONObject() : json;
                bean.put("data", JSON.parseObject(json.toString(), FansSearchResultListBean.class));
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}

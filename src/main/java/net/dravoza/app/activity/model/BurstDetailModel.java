/*
 * Fetches the burst detail of one item from the "bursting/detail" endpoint and wraps it in an
 * RxJava Observable. The request and the parsing run inside the Observable's subscribe callback,
 * so they run on whatever thread the caller subscribes on. The value emitted is the MapBean
 * returned by the network engine, with its "data" entry replaced by a parsed DailyBurstBean.
 */
package net.dravoza.app.activity.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class BurstDetailModel {
    /**
     * Delegates to requestBurstDetail with page 0.
     */
    public static Observable<MapBean> getBurstDetail(final String goodsId, final String fsId) {
        return requestBurstDetail(goodsId, fsId, 0);
    }

    public static Observable<MapBean> requestBurstDetail(final String goodsId, final String fsId, final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap();
                map.put("goods_id", goodsId);
                map.put("fs_id", fsId);

                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,
                        HGUrl.getURL("bursting/detail"), map);

                // A missing body or a missing "data" object falls back to an empty JSONObject.
                // Parsing then still yields a DailyBurstBean, with every field null, instead of
                // failing.
                JSONObject jsonObj = mapBean.popJson();
                if (jsonObj == null){
                    jsonObj = new JSONObject();
                }
                JSONObject data = jsonObj.optJSONObject("data");
                if (data == null){
                    data = new JSONObject();
                }
                DailyBurstBean materialListBeans = JSON.parseObject(data.toString(), DailyBurstBean.class);
                mapBean.put("data", materialListBeans);

                // Emits exactly one value and then completes; this callback never calls onError.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

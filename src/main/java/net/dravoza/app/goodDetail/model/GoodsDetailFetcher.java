/*
 * Loads the main goods-detail record. Each subscription issues a GET with the goods id, activity
 * id and jump source, and turns the data object of the reply into a GoodsDetailBean with fastjson.
 * It puts that bean into the returned MapBean under data, emits the MapBean once and completes. If
 * the reply has no JSON or no data field, an empty object is parsed, which gives a bean with
 * default field values rather than a missing one.
 */
package net.dravoza.app.goodDetail.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class GoodsDetailFetcher {
    
    public static Observable<MapBean> fetchGoodsDetail(final String goodsId,
                                                                   final String
                                                                           activityId, final String jumpFrom) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>() ;
                params.put("goods_id",goodsId) ;
                params.put("activity_id",activityId) ;
                params.put("jump_from",jumpFrom) ;
                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams
                        (DravozaNetEngine.HttpMethod.GET, HGUrl.getURL
                                ("goods/detail"),params);
                // The reply's JSON is read from the MapBean here. Subscribers read the parsed bean
                // stored under data below, not this raw JSON.
                JSONObject jsonObject = dataBean.popJson();
                if (null == jsonObject) {
                    jsonObject = new JSONObject();
                }
                JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                if (null == dataJsonObj) {
                    dataJsonObj = new JSONObject();
                }
                GoodsDetailBean detailBean = JSON.parseObject(dataJsonObj
                        .toString(), GoodsDetailBean.class);
                dataBean.put("data", detailBean);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Fetches the secondary goods-detail data as a deferred Observable. Each subscription sends one
 * POST with the goods id, activity id, stored user level and jump source. It parses the reply's
 * data object into a GoodsDetailExtraBean, puts that bean back into the same MapBean under data,
 * and emits the MapBean once before completing. A missing JSON body or missing data object falls
 * back to an empty JSON object, so fastjson builds a bean with default values instead of leaving
 * data absent.
 */
package net.dravoza.app.goodDetail.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;
import net.dravoza.app.login.account.UserPrefs;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 获取商品详情页的其他信息
 *
 */

public class GoodsDetailExtraFetcher {

    /**
     *  获取扩展数据
     * @param goodsId 商品id
     * @param jumpFrom 跳转来源
     */
    public static Observable<MapBean> fetchExtraData(final String goodsId,final
    String activityId,final String jumpFrom) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods_id", goodsId);
                params.put("activity_id", activityId);
                // The level is read from the user preferences when the request runs, not when the
                // Observable is built, so a later subscription sends the current value. Prefixing
                // an empty string turns it into text for the parameter map.
                params.put("user_level", "" + UserPrefs.getInstance(AppEngine
                        .getApplication()).getUser_level());
                params.put("jump_from", jumpFrom);
                MapBean dataBean = DravozaNetEngine
                        .doRequestWithCommonParams(DravozaNetEngine.HttpMethod
                        .POST, HGUrl.getURL("goods/extra_actual_data"),
                        params);
                JSONObject jsonObject = dataBean.popJson();
                if (null == jsonObject) {
                    jsonObject = new JSONObject();
                }
                JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                if (null == dataJsonObj) {
                    dataJsonObj = new JSONObject();
                }
                GoodsDetailExtraBean detailBean = JSON.parseObject
                        (dataJsonObj.toString(), GoodsDetailExtraBean.class);
                dataBean.put("data", detailBean);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();
            }
        });
    }

}

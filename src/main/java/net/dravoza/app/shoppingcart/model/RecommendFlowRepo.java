/*
 * Fetches the first page of cart-page recommendations as an RxJava 1 Observable. Each subscription
 * sends a GET to goods/recommend_flow and parses the response's "data" object into a
 * ShoppingGoodsListBean. ShoppingGoodsHelper then prebuilds the flag spans on that bean, and the
 * same MapBean is emitted with its "data" entry replaced by the bean.
 */
package net.dravoza.app.shoppingcart.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.shoppingcart.model.bean.ShoppingGoodsListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 推荐流数据获取Model
 */
public class RecommendFlowRepo
{
    /**
     * 获取推荐流数据
     */
    public static Observable<MapBean> fetchRecommendFlow()
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(final Subscriber<? super MapBean> subscriber)
            {
                Map<String, String> params = new HashMap<>();
                params.put("page", "1");
                params.put("location", "cart_page");
                params.put("platform", "Android");
                // The stored is_new_user int, 0 when unset, is sent as its decimal string.
                params.put("is_new_user", PreferenceUtils.getInt("is_new_user", 0) + "");
                MapBean recommendFlowBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,
                        HGUrl.getURL("goods/recommend_flow"), params);
                JSONObject responseObject = recommendFlowBean.popJson();
                // A missing response body or "data" object falls back to an empty JSONObject, so
                // the parse step always receives JSON text.
                if (responseObject == null) responseObject = new JSONObject();
                JSONObject dataJson = responseObject.optJSONObject("data");
                if (dataJson == null) dataJson = new JSONObject();
                recommendFlowBean.put("data", ShoppingGoodsHelper.buildFlagSpans(JSON.parseObject(dataJson.toString(), ShoppingGoodsListBean.class)));
                subscriber.onNext(recommendFlowBean);
                subscriber.onCompleted();
            }
        });
    }
}

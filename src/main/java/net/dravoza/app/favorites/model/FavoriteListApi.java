/*
 * Wraps two favorites requests as Observables that run on the subscribing thread and each emit one
 * MapBean. fetchFavoriteList pages through favorite/fav_list and puts a parsed FavListBean under
 * "data". setRecommend posts a goods id and status to favorite/fav_recommend and emits the raw
 * response.
 */
package net.dravoza.app.favorites.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.favorites.model.bean.FavListBean;
import net.dravoza.app.login.account.UserPrefs;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FavoriteListApi {

    /**
     * 获取收藏列表
     */
    public static Observable<MapBean> fetchFavoriteList(final String page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // The uid comes from the stored login preferences, and the page string is sent
                // exactly as given.
                params.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                params.put("page", page);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("favorite/fav_list"), params);
                JSONObject jsonObject = mapBean.popJson();
                // A missing body or "data" object falls back to "{}", so the parse yields an empty
                // FavListBean rather than null.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData == null) {
                    jsonData = new JSONObject();
                }
                FavListBean favListBean = JSON.parseObject(jsonData.toString(), FavListBean.class);
                // Stored under "data" so callers read the typed list bean from the MapBean.
                mapBean.put("data", favListBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * 设置收藏商品是否推荐
     */
    public static Observable<MapBean> setRecommend(final String goodsId, final String status) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // status is passed through as a string with no check on its value.
                params.put("status", status);
                params.put("goods_id", goodsId);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("favorite/fav_recommend"), params);
                // No parsing here; callers inspect the raw response themselves.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }


}

/*
 * Requests the favorite goods ids from favorite/goods_list_id with no extra parameters, running on
 * the subscribing thread. The JSON's "data" object is parsed into a FavoriteGoodsListIdBean and
 * stored back in the MapBean under "data". The MapBean is then emitted once, followed by
 * completion.
 */
package net.dravoza.app.favorites.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.favorites.model.bean.FavoriteGoodsListIdBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FavoriteGoodsListIdApi {

    public static Observable<MapBean> fetchGoodsListIds() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("favorite/goods_list_id"), params);
                JSONObject jsonObject = mapBean.popJson();
                // A missing body or a missing "data" object falls back to an empty JSONObject, so
                // the parse below reads "{}". Subscribers then get a bean with default fields
                // instead of a null.
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData == null) {
                    jsonData = new JSONObject();
                }
                FavoriteGoodsListIdBean goodsListIdBean = JSON.parseObject(jsonData.toString(), FavoriteGoodsListIdBean.class);
                // Replaces the "data" entry with the parsed bean, so subscribers read a typed
                // object from the MapBean.
                mapBean.put("data", goodsListIdBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });

    }

}

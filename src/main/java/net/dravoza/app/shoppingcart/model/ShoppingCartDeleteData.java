/*
 * Two deferred RxJava requests that remove entries: one posts cart_ids to cart/del, the other
 * posts goods_id to cart/del_remind_goods. Each subscription sends its POST with the common
 * parameters and emits the response MapBean unchanged, once, followed by completion. Unlike the
 * other cart data classes here, neither method reads or reshapes the response, so callers inspect
 * the MapBean themselves.
 */
package net.dravoza.app.shoppingcart.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

/**
 * 删除购物车数据
 */
public class ShoppingCartDeleteData {

    /**
     * 删除购物车商品
     */
    public static Observable<MapBean> deleteCartGoods(final String cartIds){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> stringStringMap = new HashMap<>();
                // The whole cartIds string is sent as one form value under cart_ids, and no
                // splitting or checking happens here.
                stringStringMap.put("cart_ids",cartIds);

                MapBean request = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/del"),stringStringMap);

                // The result of a deletion reaches the subscriber only through whatever
                // DravozaNetEngine stored in this MapBean.
                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 删除提醒商品
     */
    public static Observable<MapBean> deleteRemindGoods(final String goodsId){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("goods_id",goodsId);

                MapBean request = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/del_remind_goods"),stringStringMap);

                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        });
    }
}

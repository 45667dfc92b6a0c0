/*
 * Wraps the cart selection request in an RxJava 1 Observable: each subscription posts the id
 * string as "cart_ids" to the cart/selected URL, emits the response MapBean and completes.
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
 * 选中购物车商品列表Model
 */
public class CartSelectRepo
{
    /**
     * 选中购物车列表
     */
    public static Observable<MapBean> selectCartItems(final String id)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String, String> params = new HashMap<>();
                // The move request uses the same "cart_ids" key, so one id string format serves
                // both calls.
                params.put("cart_ids", id);
                subscriber.onNext(DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("cart/selected"), params));
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Wraps the cart-move request in an RxJava 1 Observable: each subscription posts the given id
 * string as "cart_ids" to the cart/move URL, emits the single response MapBean and then completes.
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
 * 移动购物车商品Model
 */
public class CartMoveRepo
{

    /**
     * 移动购物车商品
     */
    public static Observable<MapBean> moveCartItems(final String id)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String, String> params = new HashMap<>();
                params.put("cart_ids", id);
                // The request is made inside call, so it repeats on every subscription and runs on
                // whatever thread subscribes.
                subscriber.onNext(DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("cart/move"), params));
                subscriber.onCompleted();
            }
        });
    }

}

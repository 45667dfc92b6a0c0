/*
 * Wraps the cart quantity update in an RxJava 1 Observable: each subscription posts one cart id
 * and its new count to the cart/number URL, emits the response MapBean and then completes.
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
 * 更新购物车商品数量Model
 */
public class CartNumberRepo
{

    /**
     * 更新购物车商品数量
     */
    public static Observable<MapBean> updateCartNumber(final String id, final String number)
    {
        return Observable.create(new Observable.OnSubscribe<MapBean>()
        {
            @Override
            public void call(Subscriber<? super MapBean> subscriber)
            {
                Map<String, String> params = new HashMap<>();
                params.put("cart_id", id);
                // The count is passed on exactly as given, with no parsing or range check here, so
                // callers must supply a valid number string.
                params.put("num", number);
                subscriber.onNext(DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL("cart/number"), params));
                subscriber.onCompleted();
            }
        });
    }
}

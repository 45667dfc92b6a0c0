/*
 * Wraps a coupon-claim request in an Observable. Nothing is sent until something subscribes; each
 * subscription then posts the coupon id as c_id through the shared network engine, emits the raw
 * MapBean reply once and completes. The request runs on whatever thread the subscription runs on.
 */
package net.dravoza.app.goodDetail.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

/**
 * 领取优惠券
 * 
 */

public class CouponReceiver {

    public static Observable<MapBean> receiveCoupon(final String couponId){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params = new HashMap<>() ;
                params.put("c_id",couponId) ;
                MapBean dataBean = DravozaNetEngine.doRequestWithCommonParams
                        (DravozaNetEngine.HttpMethod.POST,HGUrl.getURL
                        ("goods/receive_coupon"),params);
                subscriber.onNext(dataBean);
                subscriber.onCompleted();
            }
        });
    }

}

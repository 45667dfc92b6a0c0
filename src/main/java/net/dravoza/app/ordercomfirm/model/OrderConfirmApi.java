/*
 * Wraps the settle/coupon request in a cold Observable, so nothing is sent until subscription, and
 * each subscription sends a fresh POST with the goods_info given at creation.
 */
package net.dravoza.app.ordercomfirm.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.coupon.bean.NewCouponListBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * settle/coupon: the user's coupons that the goods of an order can use.
 */
public class OrderConfirmApi {

    private OrderConfirmApi() {
    }

    public static Observable<MapBean> getUsableCoupons(final String goodsInfo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("goods_info", goodsInfo);
                MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                        HGUrl.getURL(HGUrl.SETTLE_COUPON), params);
                // A missing body or a missing data object falls back to "{}", so "data" always
                // holds a NewCouponListBean, with the field defaults of an empty object when the
                // server sent nothing usable.
                JSONObject json = bean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                bean.put("data", JSON.parseObject(data == null ? "{}" : data.toString(), NewCouponListBean.class));
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Builds a deferred request that cancels an order. Nothing is sent until the returned Observable
 * is subscribed. Each subscription posts order_no, reason and a fresh request_time to order/cancel
 * through DravozaNetEngine, then emits the raw MapBean once and completes.
 */
package net.dravoza.app.order.api;

import com.base.ib.MapBean;
import com.base.ib.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

/**
 * Description:取消订单
 */

public class CancelOrderApi {

    /**
     * 取消订单
     *
     * @param order_no 订单号
     * @param reason   取消理由
     */
    public static Observable<MapBean> cancelOrder(final String order_no, final String reason) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", order_no);
                params.put("reason", reason);
                // request_time is read inside call, so it reflects the moment of subscription
                // rather than the moment cancelOrder was invoked.
                params.put("request_time", TimeUtil.getRequestTime());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                        DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/cancel"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

/*
 * Wraps the order-confirm call as a cold Observable. On each subscription it POSTs order_no and a
 * request_time taken at that moment to order/confirm with the engine's common parameters, then
 * emits the resulting MapBean unparsed before completing.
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
 * Description:确认订单
 */

public class ConfirmOrderApi {

    /**
     * 确认订单
     *
     * @param order_no 订单号
     */
    public static Observable<MapBean> confirmOrder(final String order_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", order_no);
                params.put("request_time", TimeUtil.getRequestTime());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                        DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/confirm"), params);
                // The response is passed on whatever its code, and this code raises no onError, so
                // callers must inspect the MapBean themselves.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

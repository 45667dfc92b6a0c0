/*
 * Sends a shipping reminder for an order. Subscribing POSTs order_no to order/remind with the
 * engine's common parameters and emits the unparsed MapBean once before completing.
 */
package net.dravoza.app.order.api;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import rx.Observable;
import rx.Subscriber;

/**
 * Description:提醒发货
 */

public class RemindOrderApi {

    /**
     * 催单
     *
     * @param order_no 订单号
     */
    public static Observable<MapBean> remindOrder(final String order_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Only order_no is added here; unlike the other order calls in this package, no
                // request_time entry is included.
                params.put("order_no", order_no);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                        DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/remind"), params);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

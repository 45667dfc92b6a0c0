/*
 * Deletes an order on the server via order/del. The request is built and sent only when the
 * returned Observable is subscribed, on whichever thread performs that subscription, and the
 * MapBean result is emitted as-is, followed by completion.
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
 * Description:删除订单
 */

public class DeleteOrderApi {

    /**
     * 删除订单
     *
     * @param order_no 订单号
     */
    public static Observable<MapBean> deleteOrder(final String order_no) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("order_no", order_no);
                params.put("request_time", TimeUtil.getRequestTime());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                        DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/del"), params);
                // Unlike the list and detail calls, nothing here parses the payload; onNext is
                // followed directly by onCompleted.
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

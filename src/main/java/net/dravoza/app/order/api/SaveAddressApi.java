/*
 * Attaches a shipping address to an order. On each subscription the order number and address id
 * are POSTed with a request_time to order/saveaddress, and the response MapBean is emitted as-is
 * before the stream completes.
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
 * Description:保存订单收货地址
 */

public class SaveAddressApi {

    public static Observable<MapBean> saveAddress(final String orderNo, final String addressId) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                // The camelCase method parameters are sent under the snake_case keys order_no and
                // address_id.
                map.put("order_no", orderNo);
                map.put("address_id", addressId);
                map.put("request_time", TimeUtil.getRequestTime());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                        DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/saveaddress"), map);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

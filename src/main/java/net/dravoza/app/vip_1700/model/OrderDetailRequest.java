/*
 * Returns an Observable that, on each subscription, POSTs the given order number to
 * order/god_detail with the common parameters. It parses the response's "data" object into an
 * OrderDetailBean, puts it under "data" in the MapBean and emits that MapBean once, then
 * completes.
 */
package net.dravoza.app.vip_1700.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.order.bean.OrderDetailBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class OrderDetailRequest {
    public static Observable<MapBean> fetchOrderDetail(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> map = new HashMap<String, String>();
                map.put("order_no",orderNo);
                MapBean mapBean =
                        DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/god_detail"), map);
                JSONObject json = mapBean.popJson();
                // Falls back to an empty JSONObject when the body or "data" is missing, so parsing
                // yields a default OrderDetailBean rather than failing on null.
                JSONObject dataObject = (json == null ? new JSONObject() : json).optJSONObject("data");
                mapBean.put("data", JSON.parseObject((dataObject == null ? new JSONObject() : dataObject).toString(),OrderDetailBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

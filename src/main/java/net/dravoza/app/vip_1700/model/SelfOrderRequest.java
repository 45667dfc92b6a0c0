/*
 * Returns an Observable that, on each subscription, POSTs page, size, type and day to
 * income/self_order. It parses the response's "data" object into a VipIncomeOrderBean, the bean
 * whose list entries VipIncomeOrderAdapter binds, stores it under "data" and emits the MapBean
 * once, then completes.
 */
package net.dravoza.app.vip_1700.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.VipIncomeOrderBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SelfOrderRequest {
    public static Observable<MapBean> fetchSelfOrders(final String type, final String day, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", "" + page);
                map.put("size", "" + size);
                // Both type and day are concatenated with an empty string, so a null argument is
                // sent as the text "null".
                map.put("type", "" + type);
                map.put("day", "" + day);
                MapBean mapBean =
                        DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/self_order"), map);
                JSONObject json = mapBean.popJson();
                // An absent body or "data" object is treated as empty, so the subscriber receives
                // a VipIncomeOrderBean with default values.
                JSONObject dataObject = (json == null ? new JSONObject() : json).optJSONObject("data");
                mapBean.put("data", JSON.parseObject((dataObject == null ? new JSONObject() : dataObject).toString(), VipIncomeOrderBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

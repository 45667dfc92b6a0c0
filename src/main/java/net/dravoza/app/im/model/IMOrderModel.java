package net.dravoza.app.im.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.im.model.bean.IMOrderListBean;
import net.dravoza.app.order.api.OrderListApi;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Orders for the chat: the orders that can be sent into the chat (IM host's api/getOrder, an
 * IMOrderListBean under "data"), and the user's order list of one type (order/lists).
 */
public class IMOrderModel {

    public static Observable<MapBean> getIMOrderList() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("api/getOrder"), new HashMap<String, String>());
                JSONObject json = mapBean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                if (data != null) {
                    mapBean.put("data", JSON.parseObject(data.toString(), IMOrderListBean.class));
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getOrderList(int page, String type) {
        return OrderListApi.getOrderList(page, type, 0);
    }
}

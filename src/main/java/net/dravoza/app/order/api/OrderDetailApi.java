/*
 * Loads one order's details. On subscription it POSTs order_no, an optional pageFrom and
 * request_time to order/detail. On code "1000" it replaces the raw JSON with an OrderDetailBean
 * stored under "data" in the returned MapBean. The MapBean is emitted once whatever the code, then
 * the stream completes.
 */
package net.dravoza.app.order.api;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.order.bean.OrderDetailBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Description:获取订单详情
 */

public class OrderDetailApi {

    /**
     * 获取订单详情
     *
     * @param order_no 订单编号
     * @param append   未使用
     * @param pageFrom 来源页面，非空时才传给服务端
     */
    public static Observable<MapBean> getOrderDetail(final String order_no, final String append, final String pageFrom) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                //订单号
                params.put("order_no", order_no);
                // pageFrom is left out entirely when it is null or empty rather than sent as an
                // empty value, so the server sees the key only from callers that supply a source
                // page.
                if (!TextUtils.isEmpty(pageFrom)) {
                    params.put("pageFrom", pageFrom);
                }
                params.put("request_time", TimeUtil.getRequestTime());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                        DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/detail"), params);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject = mapBean.popJson();
                    String dataStr = jsonObject.optString("data");
                    // The data field is read as a string and parsed directly, without the
                    // empty-object substitution used by the list and banner calls, so the bean
                    // depends entirely on what the server put in data.
                    OrderDetailBean orderDetailBean = JSON.parseObject(dataStr, OrderDetailBean.class);
                    mapBean.put("data", orderDetailBean);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

/*
 * Requests one page of the user's orders. On subscription it POSTs page, type, is_select_history
 * and a request_time to order/lists. On code "1000" fastjson converts the data object into an
 * OrderListBean, which replaces the payload under "data" in the same MapBean; other codes pass the
 * MapBean through untouched. One item is emitted, then completion.
 */
package net.dravoza.app.order.api;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.utils.TimeUtil;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.order.bean.OrderListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Description:获取我的订单
 */

public class OrderListApi {

    /**
     * 获取订单列表
     *
     * @param page              页码
     * @param type              订单类型
     * @param is_select_history 是否查询历史订单
     */
    public static Observable<MapBean> getOrderList(final int page, final String type, final int is_select_history) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Numeric arguments are sent as decimal strings; for example, page 2 and
                // is_select_history 1 become "2" and "1".
                params.put("page", String.valueOf(page));
                params.put("type", type);
                params.put("is_select_history", String.valueOf(is_select_history));
                params.put("request_time", TimeUtil.getRequestTime());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                        DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/lists"), params);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject json = mapBean.popJson();
                    JSONObject dataJson = json.optJSONObject("data");
                    // When data is missing or is not an object, an empty JSONObject takes its
                    // place, so parsing "{}" yields an OrderListBean with default field values
                    // instead of a null bean.
                    if (dataJson == null) {
                        dataJson = new JSONObject();
                    }
                    OrderListBean orderListBean = JSON.parseObject(
                            dataJson.toString(), OrderListBean.class);
                    mapBean.put("data", orderListBean);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

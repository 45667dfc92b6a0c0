/*
 * Returns an Observable that, on each subscription, POSTs page, size and day to
 * income/account_list with the common parameters, on the subscribing thread. It then replaces the
 * response with a parsed CreditedBean under the MapBean key "data" and emits that MapBean once
 * before completing.
 */
package net.dravoza.app.vip_1700.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.CreditedBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CreditedIncomeRequest {
    public static Observable<MapBean> fetchCreditedIncome(final String day, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> map = new HashMap<String, String>();
                map.put("page",""+page);
                map.put("size",""+size);
                // String concatenation turns a null day into the text "null" rather than leaving
                // the parameter out.
                map.put("day",""+day);
                MapBean mapBean =
                        DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/account_list"), map);
                JSONObject json = mapBean.popJson();
                // A missing response body or missing "data" object falls back to an empty
                // JSONObject. The subscriber then still receives a bean, built with its default
                // field values.
                JSONObject dataObject = (json == null ? new JSONObject() : json).optJSONObject("data");
                mapBean.put("data", JSON.parseObject((dataObject == null ? new JSONObject() : dataObject).toString(),CreditedBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

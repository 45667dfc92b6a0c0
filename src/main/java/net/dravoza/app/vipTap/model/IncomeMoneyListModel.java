/*
 * Fetches one page of the money list from income/money_list, filtered by type. On subscription it
 * posts page, size and type and parses the reply's "data" object into a CreditedBean. That bean
 * goes under "data" in the returned MapBean, which is emitted once before completing.
 */
package net.dravoza.app.vipTap.model;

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

public class IncomeMoneyListModel {
    public static Observable<MapBean> getMoneyList(final String type, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", page + "");
                map.put("size", size + "");
                // String concatenation turns a null type into the text "null" rather than leaving
                // the value null. Page 1 with size 10 is sent as "1" and "10".
                map.put("type", type + "");
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/money_list"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                CreditedBean bean = JSON.parseObject(data.toString(), CreditedBean.class);
                mapBean.put("data", bean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Fetches one page of income orders for a type and day from income/income_order. Each subscription
 * posts page, type and day and parses the reply's "data" object into a ShareOrderBean. The bean is
 * stored under "data" in the MapBean, which is emitted once before the Observable completes.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.ShareOrderBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class IncomeOrderModel {
    public static Observable<MapBean> getIncomeOrders(final String type, final String day, final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", page + "");
                map.put("type", type + "");
                // Like type, day is appended to an empty string, so a null argument is sent as
                // "null". No size parameter is sent here, unlike the money list request.
                map.put("day", day + "");
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/income_order"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                ShareOrderBean bean = JSON.parseObject(data.toString(), ShareOrderBean.class);
                mapBean.put("data", bean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

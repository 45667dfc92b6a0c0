/*
 * Returns an Observable that, on each subscription, POSTs page, size, day and type to
 * income/account_list, the same endpoint CreditedIncomeRequest uses but with the extra type
 * parameter. The "data" object is parsed as a RewardIncomeBean and stored back under "data", and
 * the MapBean is emitted once before completing.
 */
package net.dravoza.app.vip_1700.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.RewardIncomeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class RewardIncomeRequest {
    public static Observable<MapBean> fetchRewardIncome(final String day, final int page, final int size, final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", "" + page);
                map.put("size", "" + size);
                // A null day is sent as the text "null" because of the string concatenation; type,
                // by contrast, is put unchanged.
                map.put("day", "" + day);
                map.put("type", type);
                MapBean mapBean =
                        DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("income/account_list"), map);
                JSONObject json = mapBean.popJson();
                // Missing body or "data" both become an empty JSONObject, so the emitted
                // RewardIncomeBean has default values instead of being absent.
                JSONObject dataObject = (json == null ? new JSONObject() : json).optJSONObject("data");
                mapBean.put("data", JSON.parseObject((dataObject == null ? new JSONObject() : dataObject).toString(), RewardIncomeBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

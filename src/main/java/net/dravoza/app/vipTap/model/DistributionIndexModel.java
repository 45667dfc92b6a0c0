/*
 * Fetches the distribution index data lazily: nothing is sent until the returned Observable is
 * subscribed, and each subscription posts again. The reply's "data" object is parsed into a
 * VIPTabBean, put back into the same MapBean under "data", and that MapBean is emitted once before
 * completion.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.VIPTabBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class DistributionIndexModel {

    public static Observable<MapBean> getDistributionIndex() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String,String> map = new HashMap<String, String>();
                // No request-specific parameters are set; the map is empty.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("distribution/index_new"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // When the reply JSON or its "data" object is missing, this parses "{}", giving a
                // VIPTabBean with default field values rather than null.
                VIPTabBean bean = JSON.parseObject(data.toString(), VIPTabBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

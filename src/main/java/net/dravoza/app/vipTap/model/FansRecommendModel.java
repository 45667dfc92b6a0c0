/*
 * Requests the recommended fan list with no request-specific parameters. The Observable posts to
 * fans/recommend_list when subscribed and parses "data" into a FansIncreaseBean placed under
 * "data" in the MapBean. It then emits that MapBean once and completes.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.FansIncreaseBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FansRecommendModel {

    public static Observable<MapBean> getRecommendFans() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String,String> map = new HashMap<String, String>();

                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/recommend_list"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // A missing or non-object "data" has already been replaced by {}, so this yields a
                // FansIncreaseBean with default fields instead of null.
                FansIncreaseBean bean = JSON.parseObject(data.toString(), FansIncreaseBean.class);
                mapBean.put("data", bean);


                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

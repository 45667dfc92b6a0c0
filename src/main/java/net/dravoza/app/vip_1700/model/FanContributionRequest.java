/*
 * Returns an Observable that, on each subscription, POSTs page, size, type and uid to
 * fans/contribute. It parses the response's "data" object into a FanDetailListBean, stores it back
 * under "data" in the MapBean and emits that MapBean once before completing.
 */
package net.dravoza.app.vip_1700.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vip_1700.model.bean.FanDetailListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FanContributionRequest {
    public static Observable<MapBean> fetchFanContributions(final int type, final String uid, final int page, final int size) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> map = new HashMap<String, String>();
                map.put("page",""+page);
                map.put("size",""+size);
                map.put("type",""+type);
                // Unlike the numeric parameters, uid is put as is, so a null uid stays null in the
                // map instead of becoming "null".
                map.put("uid",uid);
                MapBean mapBean =
                        DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/contribute"), map);
                JSONObject json = mapBean.popJson();
                // An absent body or "data" object is replaced by an empty JSONObject, so a
                // FanDetailListBean with its default empty values is emitted instead.
                JSONObject dataObject = (json == null ? new JSONObject() : json).optJSONObject("data");
                mapBean.put("data", JSON.parseObject((dataObject == null ? new JSONObject() : dataObject).toString(),FanDetailListBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Posts a new avatar picture and type as a cold Observable, then normalises the response so that
 * its "data" entry is always a JSONObject. Each subscription makes one synchronous request, emits
 * the MapBean once and completes.
 */
package net.dravoza.app.personalcenter.model;

import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AvatarApi {

    public static Observable<MapBean> updateAvatar(String pic, String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("pic", pic);
                params.put("type", type);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/avatarupdate"), params);
                // A null JSON body, or a "data" value that is missing or not an object, falls back
                // to an empty JSONObject, so subscribers can read "data" without a null check.
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                mapBean.put("data", data);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

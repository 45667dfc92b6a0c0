/*
 * Two profile-update POSTs returned as cold Observables, both following one pattern. Each builds
 * the form map and runs the synchronous request with common parameters. It then rewrites the
 * MapBean's "data" entry as a never-null JSONObject, emits it once and completes. Subscribing
 * again repeats the request.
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

public class BaseInfoApi {

    /**
     * Sends avatar and nickname together to member/updatebaseinfo, the path that
     * AccountSettingsApi.updateWxName also uses with a different field.
     */
    public static Observable<MapBean> updateBaseInfo(String avatar, String nickname) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("avatar", avatar);
                params.put("nickname", nickname);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/updatebaseinfo"), params);
                // popJson may yield null, and "data" may be absent or not an object. Each of these
                // cases is replaced by an empty JSONObject before the entry is stored.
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


    public static Observable<MapBean> updateAutoUpdateAndRsync(int autoUpdate, int rsync) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // Both ints go out as decimal text: autoUpdate 0 and rsync 1 become "0" and "1",
                // posted to member/autoupdate.
                params.put("autoupdate", String.valueOf(autoUpdate));
                params.put("rsync", String.valueOf(rsync));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/autoupdate"), params);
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

/*
 * Loads two follow lists as cold Observables: the current member's own list and the list for a
 * given vip_uid. Each subscription posts once and normalises a null body or missing "data" object
 * to an empty JSONObject. It parses that with fastjson, stores the typed bean under "data", then
 * emits the MapBean once and completes. The two methods differ only in their path, the vip_uid
 * field and the bean class the data is parsed into.
 */
package net.dravoza.app.personalcenter.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.personalcenter.model.bean.UserLoginCouponBean;
import net.dravoza.app.personalcenter.model.bean.UserReferenceBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class WatchApi {

    public static Observable<MapBean> getMyWatch() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                // No fields beyond the common parameters are sent, and the response data goes into
                // a UserReferenceBean.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/my_watch"), params);
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                UserReferenceBean dataBean = JSON.parseObject(data.toString(), UserReferenceBean.class);
                mapBean.put("data", dataBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getVipWatch(final String vipUid) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                // vipUid is sent unchanged as "vip_uid". The data is parsed into
                // UserLoginCouponBean, not UserReferenceBean.
                params.put("vip_uid", vipUid);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/vip_watch"), params);
                // The empty-object fallback keeps data.toString() from throwing when the server
                // omits "data" or sends a non-object there.
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                UserLoginCouponBean dataBean = JSON.parseObject(data.toString(), UserLoginCouponBean.class);
                mapBean.put("data", dataBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

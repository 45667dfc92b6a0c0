/*
 * Loads the personal-center data as a cold Observable. On each subscription it posts with only the
 * common parameters and turns the response's "data" object into a PersonalCenterDataBean with
 * fastjson. It stores the bean under "data", then emits the MapBean once and completes.
 */
package net.dravoza.app.personalcenter.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.personalcenter.model.bean.PersonalCenterDataBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PersonalCenterApi {

    public static Observable<MapBean> getPersonalCenter() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/personalcenter"), params);
                // A null body, or a "data" value that is missing or not an object, becomes an
                // empty JSONObject. Without that, data.toString() would throw on null.
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                PersonalCenterDataBean centerDataBean = JSON.parseObject(data.toString(), PersonalCenterDataBean.class);
                mapBean.put("data", centerDataBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

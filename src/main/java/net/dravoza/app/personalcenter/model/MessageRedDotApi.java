/*
 * Fetches the message red-dot state as a cold Observable. Each subscription posts an empty
 * parameter map, so only the common parameters go out. It then parses the response's "data" object
 * into a MessageReddotBean, stores that under "data" and emits the MapBean once.
 */
package net.dravoza.app.personalcenter.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.personalcenter.model.bean.MessageReddotBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MessageRedDotApi {

    public static Observable<MapBean> getMessageRedDot() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("message/reddot"), params);
                // A null body or a missing "data" object becomes an empty JSONObject. Without
                // that, data.toString() would throw on a null data before fastjson ever ran.
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                MessageReddotBean dataBean = JSON.parseObject(data.toString(), MessageReddotBean.class);
                mapBean.put("data", dataBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

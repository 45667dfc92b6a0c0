/*
 * Wraps two order endpoints as RxJava Observables whose request runs each time one is subscribed,
 * on whatever thread the subscription uses. fetchMultiExpress reads the package list of an order,
 * and urgeDeliver posts a request to speed up delivery. Each emits the request's MapBean, whatever
 * its code, and then completes.
 */
package net.dravoza.app.logistics.request;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.logistics.bean.MultexpressBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MultiExpressRequest {

    public static Observable<MapBean> fetchMultiExpress(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("order_no", orderNo);
                map.put("app_version", DisplayUtils.getAppVersion());
                map.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                map.put("request_time", TimeUtil.getRequestTime());
                final MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("order/multexpress"), map);

                if ("1000".equals(result.getCode())) {
                    JSONObject jsonData = result.popJson().optJSONObject("data");
                    // On "1000" a missing "data" object is replaced by an empty one, so a
                    // MultexpressBean is stored even then. "jsonData" holds the raw
                    // "server_jsonstr" text, which is empty when that field is absent.
                    if (jsonData == null) {
                        jsonData = new JSONObject();
                    }
                    result.put("data", new MultexpressBean(jsonData));
                    result.put("jsonData", jsonData.optString("server_jsonstr"));
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> urgeDeliver(final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("order_no", orderNo);
                // Unlike fetchMultiExpress, this adds no app_version or uid and passes the
                // response on unparsed.
                map.put("request_time", TimeUtil.getRequestTime());
                subscriber.onNext(DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("order/urgedeliver"), map));
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Supplies the feedback form with its list of types and submits a filled-in form, both as cold
 * Observables that run their request once per subscription and emit one MapBean. Fetching types
 * attaches a parsed FeedbackDataBean only when the server code is "1000". Submitting always
 * attaches a FeedbackResultBean parsed from a never-null data object. Submission reads the current
 * uid from UserPrefs inside the subscription, so it reflects whichever user is stored when the
 * request actually runs.
 */
package net.dravoza.app.personalcenter.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.personalcenter.model.bean.FeedbackDataBean;
import net.dravoza.app.personalcenter.model.bean.FeedbackResultBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FeedbackApi {

    public static Observable<MapBean> getFeedbackTypes() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> params = new HashMap<>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("member/feedbacktype"), params);
                // For any other code, no "data" entry is added, so subscribers must check the code
                // before reading "data".
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject jsonObject = mapBean.popJson();
                    // The data value is read as text with optString rather than with
                    // optJSONObject. The empty-object fallback therefore covers only a null body,
                    // not a missing "data" key.
                    FeedbackDataBean types = JSON.parseObject((jsonObject != null ? jsonObject : new JSONObject()).optString("data"), FeedbackDataBean.class);
                    mapBean.put("data", types);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> submitFeedback(final String type1, final String type2, final String type,
                                              final String msg, final String pics, final String orderNo) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // All seven fields are put as given. The uid lookup happens here, at subscription
                // time, rather than when submitFeedback is called.
                Map<String, String> param = new HashMap<>();
                param.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                param.put("type1", type1);
                param.put("type2", type2);
                param.put("type", type);
                param.put("msg", msg);
                param.put("pics", pics);
                param.put("order_no", orderNo);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/feedback"), param);
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                FeedbackResultBean dataBean = JSON.parseObject(data.toString(), FeedbackResultBean.class);
                mapBean.put("data", dataBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

/*
 * Loads the member's feedback records, both a paged list and the detail of one entry, each as a
 * cold Observable that issues a GET on subscription. Both follow the same steps. They fetch the
 * MapBean and take its JSON, then reduce a null body or a missing "data" object to an empty
 * JSONObject. That object is parsed with fastjson into a typed bean, which is stored under "data"
 * before the MapBean is emitted once and the stream completes.
 */
package net.dravoza.app.personalcenter.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.personalcenter.model.bean.ComplainDetailListBean;
import net.dravoza.app.personalcenter.model.bean.ComplainListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class ComplainApi {

    public static Observable<MapBean> getFeedbackList(final int page, int pageSize) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> param = new HashMap<>();
                // The page number is sent as its text under "p", so page 3 becomes "3".
                param.put("p",page+"");
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("member/feedback_list"), param);
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                // data is never null here, so data.toString() cannot throw and fastjson receives
                // at least "{}".
                ComplainListBean dataBean = JSON.parseObject(data.toString(), ComplainListBean.class);
                mapBean.put("data", dataBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<MapBean> getFeedbackDetail(final String id) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> param = new HashMap<>();
                // The id is passed through as given under "id". The result is parsed into
                // ComplainDetailListBean instead of ComplainListBean.
                param.put("id",id);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("member/feedback_detail"), param);
                JSONObject jsonObject = mapBean.popJson();
                jsonObject = jsonObject != null ? jsonObject : new JSONObject();
                JSONObject data = jsonObject.optJSONObject("data");
                data = data != null ? data : new JSONObject();
                ComplainDetailListBean dataBean = JSON.parseObject(data.toString(), ComplainDetailListBean.class);
                mapBean.put("data", dataBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

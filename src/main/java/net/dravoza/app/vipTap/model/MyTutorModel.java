/*
 * Loads one page of tutor records. The Observable posts to fans/tutor_list when subscribed and
 * parses the reply's "data" object into a MyTutorBean stored under "data" in the MapBean. It emits
 * that MapBean once before completing.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.MyTutorBean;

import org.json.JSONObject;

import java.util.Collections;

import rx.Observable;
import rx.Subscriber;

public class MyTutorModel { // 我的导师

    /**
     * Posts to fans/tutor_list with the page asked for.
     */
    public static Observable<MapBean> getMyTutors(final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // The parameters are an immutable single-entry map holding only page as text, e.g.
                // page 3 becomes "3".
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/tutor_list"), Collections.singletonMap("page", page + ""));
                JSONObject json = mapBean.popJson();
                // A null JSON falls back to an empty object, and so does a missing or non-object
                // "data", so parsing yields a bean with default fields.
                if (json == null) json = new JSONObject();
                JSONObject data = json.optJSONObject("data");
                if (data == null) data = new JSONObject();
                MyTutorBean myTutorBean = JSON.parseObject(data.toString(), MyTutorBean.class);
                mapBean.put("data", myTutorBean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

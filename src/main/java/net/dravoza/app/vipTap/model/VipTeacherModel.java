/*
 * Fetches the VIP teacher list from distribution/teacher with no request-specific parameters. Each
 * subscription posts once and parses the reply's "data" object into a VipTeacherBean. That bean is
 * stored under "data" in the MapBean, which is emitted once before completing.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.VipTeacherBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class VipTeacherModel {

    public static Observable<MapBean> getVipTeachers() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> map = new HashMap<String, String>();
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("distribution/teacher"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // Since a missing or non-object "data" is replaced by {}, this yields a bean with
                // default fields instead of null.
                VipTeacherBean bean = JSON.parseObject(data.toString(), VipTeacherBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

/*
 * Fetches the member services for one show type from member/service. On subscription it posts
 * show_type and parses the reply's "data" object into a MemberServerBean placed under "data" in
 * the MapBean. It emits that MapBean once and completes.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.MemberServerBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class MemberServiceModel {

    public static Observable<MapBean> getMemberServices(final String showType) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                // showType goes in unchanged, so a null argument stays a null value in the
                // HashMap.
                map.put("show_type", showType);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("member/service"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // A missing "data" has fallen back to {}, giving a bean with default fields.
                MemberServerBean bean = JSON.parseObject(data.toString(), MemberServerBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

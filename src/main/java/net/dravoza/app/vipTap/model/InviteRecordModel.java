/*
 * Loads one page of records from vip/invite_list. The Observable posts page and type when
 * subscribed and turns the reply's "data" object into an InviteRecordBean stored under "data" in
 * the MapBean. It emits that MapBean once before completing.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vipTap.model.bean.InviteRecordBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 邀请记录
 */
public class InviteRecordModel {

    public static Observable<MapBean> getInviteRecords(final int type, final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                // Both arguments are ints, so String.valueOf gives decimal text and neither can be
                // null, e.g. type 0 and page 1 become "0" and "1".
                map.put("page", String.valueOf(page));
                map.put("type", String.valueOf(type));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("vip/invite_list"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                // An absent or non-object "data" becomes {}, so the parsed bean is not null but
                // has default fields.
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                InviteRecordBean bean = JSON.parseObject(data.toString(), InviteRecordBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

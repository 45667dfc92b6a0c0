/*
 * Two VIP requests that share one builder and differ only in URL and target class. The builder
 * posts with no parameters of its own beyond the common ones. It parses the answer's data object
 * into the given class, stores it under "data", emits once and completes, all on the subscribing
 * thread.
 */
package net.dravoza.app.vip.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.vip.model.bean.VIpDetailBean;
import net.dravoza.app.vip.model.bean.VipNoticeBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * VIP requests: the notice shown after start and the member's VIP detail; each stores its bean
 * under "data" (a bean with default fields when the answer has no data).
 */
public class VipApi {

    public static Observable<MapBean> getNotice() {
        return request(HGUrl.getURL("message/notice_list"), VipNoticeBean.class);
    }

    public static Observable<MapBean> getVipDetail() {
        return request(HGUrl.getURL("distribution/myvipdetail"), VIpDetailBean.class);
    }

    private static Observable<MapBean> request(final String url, final Class<?> type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // A new empty map for each request, so the body carries only the common
                // parameters.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, url, new HashMap<String, String>());
                JSONObject json = mapBean.popJson();
                JSONObject data = json == null ? null : json.optJSONObject("data");
                // With no data, "{}" is parsed. For getVipDetail that yields a VIpDetailBean with
                // a default user_info, empty rights and QR code lists, and a null vip_delay, so
                // callers get a bean and never null.
                mapBean.put("data", JSON.parseObject(data == null ? "{}" : data.toString(), type));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

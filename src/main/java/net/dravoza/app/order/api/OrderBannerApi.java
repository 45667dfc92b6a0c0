/*
 * Fetches the order-page banner ads with a GET to ads/orderlist, sending the display platform and
 * the stored user level. When the response code is "1000", the data object is parsed with fastjson
 * into an OrderBannerBean and put back into the same MapBean under "data". Any other code leaves
 * the MapBean as returned. Nothing runs until subscription, and one MapBean is emitted before
 * completion.
 */
package net.dravoza.app.order.api;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.order.bean.OrderBannerBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * Description:获取订单模块Banner
 */

public class OrderBannerApi {

    /**
     * 获取订单页banner广告
     */
    public static Observable<MapBean> getOrderBanners() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<>();
                map.put("platform", DisplayUtils.getPlatform());
                // The user level is read from UserPrefs through the application context at
                // subscription time, so a level change between creating and subscribing to the
                // Observable is picked up.
                map.put("user_level",
                        String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(
                        DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("ads/orderlist"), map);
                if ("1000".equals(mapBean.getCode())) {
                    JSONObject json = mapBean.popJson();
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson == null) {
                        dataJson = new JSONObject();
                    }
                    OrderBannerBean orderBannerBean = JSON.parseObject(
                            dataJson.toString(), OrderBannerBean.class);
                    mapBean.put("data", orderBannerBean);
                }
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

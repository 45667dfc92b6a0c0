/*
 * Loads one page of the goods list from the goods/newhot endpoint as an Rx Observable. Nothing
 * runs until subscription; the request then executes on the subscribing thread. The response's
 * "data" object is converted into a GoodListBean and stored back in the returned MapBean under
 * "data".
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.GoodListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class HotGoodsListModel {
  /**
   * One page of the new ("1") or hot list ("goods/newhot"); "data" is always a GoodListBean.
   */
  public static Observable<MapBean> getHotGoodsList(final String listType, final int page, final int size) {
    // The blocking network call runs inside call(), so each subscription issues a new request.
    // Subscribe on a background scheduler to keep it off the main thread.
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String, String> params = new HashMap<>();
        params.put("list_type", listType);
        // The page and size values are sent as decimal strings, along with the common parameters
        // that doRequestWithCommonParams adds.
        params.put("page", "" + page);
        params.put("size", "" + size);
        MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL(HGUrl.GOODS_NEWHOT), params);
        JSONObject res = result.popJson();
        // A missing response body or missing "data" both fall back to an empty object, so callers
        // always get a non-null GoodListBean with default fields.
        JSONObject data = (res == null ? new JSONObject() : res).optJSONObject("data");
        // Replaces the raw JSON under "data" with the typed bean that callers read.
        result.put("data", JSON.parseObject((data == null ? new JSONObject() : data).toString(), GoodListBean.class));
        // Emits exactly one item and then completes.
        subscriber.onNext(result);
        subscriber.onCompleted();
      }
    });
  }
}

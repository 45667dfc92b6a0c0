/*
 * Requests a page of the new-goods list for a tab and emits it as a MapBean from an RxJava
 * Observable, with the network call made on the subscribing thread. The data object is parsed into
 * a BaseGoodsListBean and decorated by GoodsListUtils.applyFlagSpans. It is stored under "data",
 * followed by a single onNext and onCompleted.
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.PrefUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class NewGoodsListModel {
  public static Observable<MapBean> getNewGoodsList(final String type,final int page, final int size,
      final int startIndex){
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        params.put("page",""+page);
        params.put("size",""+size);
        // String concatenation sends a null type as the text "null".
        params.put("tab_id",""+type);
        params.put("is_new_user", "" + PrefUtil.getInt("is_new_user", 0));
        // The hour sent as h runs from 0 to 23 and comes from the device clock in its default time
        // zone.
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        params.put("h", String.valueOf(hour));
        MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/new_list"), params);
        JSONObject res = result.popJson();
        // The empty-object fallbacks mean missing data still yields a bean for applyFlagSpans.
        JSONObject data = (res == null ? new JSONObject() : res).optJSONObject("data");
        BaseGoodsListBean bean = JSON.parseObject((data == null ? new JSONObject() : data).toString(), BaseGoodsListBean.class);
        bean = GoodsListUtils.applyFlagSpans(bean, startIndex);
        result.put("data", bean);
        subscriber.onNext(result);
        subscriber.onCompleted();
      }
    });
  }
}

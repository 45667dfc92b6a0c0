/*
 * Fetches bubble entries for a list position and publishes them through an RxJava Observable. The
 * request runs inside the subscribe callback, so it executes on whichever thread subscribes. The
 * subscriber then gets exactly one MapBean followed by completion.
 */
package net.dravoza.app.goodlist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.BubbleInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class BubbleModel {
  public static Observable<MapBean> getBubbles(int position,String goods_id){
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> param = new HashMap<>();
        param.put("pos", String.valueOf(position));
        // goods_id is optional, so null or empty text leaves the key out, while pos is always
        // sent.
        if(!TextUtils.isEmpty(goods_id)){
          param.put("goods_id", goods_id);
        }
        MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("common/bubble"), param);
        JSONObject res = result.popJson();
        // If the JSON, its data object or the bubble array is missing, parsing is skipped and the
        // result's "data" entry stays as the request left it. Otherwise it is replaced with the
        // parsed BubbleInfo list.
        if(res != null){
          JSONObject obj = res.optJSONObject("data");
          if(obj != null){
            JSONArray array = obj.optJSONArray("bubble");
            if(array != null){
              List<BubbleInfo> infos = JSON.parseArray(array.toString(),BubbleInfo.class);
              result.put("data", infos);
            }
          }
        }
        subscriber.onNext(result);
        subscriber.onCompleted();
      }
    });
  }
}

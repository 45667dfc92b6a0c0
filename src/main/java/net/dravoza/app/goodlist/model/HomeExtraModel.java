/*
 * Fetches the extra home data for a tab and emits it as a MapBean from an RxJava Observable; the
 * request runs on the subscribing thread at subscription. The data object is parsed into a
 * GoodsExtraBean and replaces the "data" entry, with no flag styling, before one onNext and
 * onCompleted.
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.GoodsExtraBean;
import net.dravoza.app.login.account.UserPrefs;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class HomeExtraModel {
  public static Observable<MapBean> getHomeExtraData(final String tab_id){
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        // is_new_user is 0 when unset, and user_level comes from the stored user preferences.
        params.put("is_new_user", "" + PrefUtil.getInt("is_new_user", 0));
        params.put("tab_id",tab_id);
        params.put("user_level",String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
        MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/home_extra_data"),params);
        JSONObject res = result.popJson();
        // A missing response or data object falls back to an empty JSON object, so the parsed bean
        // is not null.
        JSONObject data = (res == null ? new JSONObject() : res).optJSONObject("data");
        GoodsExtraBean goodsExtraBean = JSON.parseObject((data == null ? new JSONObject() : data).toString(),GoodsExtraBean.class);
        result.put("data",goodsExtraBean);
        subscriber.onNext(result);
        subscriber.onCompleted();
      }
    });
  }
}

/*
 * Requests one page of a subject's bursting goods list and emits it as a MapBean from an RxJava
 * Observable whose network call runs on the subscribing thread. The response's data object is
 * parsed into a GoodsSubjectBean. GoodsListUtils.applyFlagSpans then adds styled flag text and
 * left/right placement, and the bean is stored under "data" before a single onNext and
 * onCompleted.
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.PrefUtil;
import com.base.ib.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.GoodsSubjectBean;
import net.dravoza.app.login.account.UserPrefs;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class BurstingSubjectModel {
  public static Observable<MapBean> getBurstingList(final String id,final String menuId,
      final int page,final int size,final int startIndex){
    return Observable.create(new Observable.OnSubscribe<MapBean>() {
      @Override
      public void call(Subscriber<? super MapBean> subscriber) {
        Map<String,String> params = new HashMap<>();
        params.put("page",""+page);
        params.put("size",""+size);
        params.put("sid",id);
        params.put("menu_id",menuId);
        // is_new_user falls back to 0 when no preference is stored.
        params.put("is_new_user", "" + PrefUtil.getInt("is_new_user", 0));
        params.put("user_level",String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
        params.put("app_version",DisplayUtils.getAppVersion());
        MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("subject/burstinglist"), params);
        JSONObject res = result.popJson();
        // A missing response or data object is replaced by an empty JSON object, so parsing still
        // yields a bean rather than null.
        JSONObject data = (res == null ? new JSONObject() : res).optJSONObject("data");
        GoodsSubjectBean bean = JSON.parseObject((data == null ? new JSONObject() : data).toString(), GoodsSubjectBean.class);
        // The parity of startIndex decides whether the first level-5 item is placed left or right.
        bean = GoodsListUtils.applyFlagSpans(bean, startIndex);
        result.put("data", bean);
        subscriber.onNext(result);
        subscriber.onCompleted();
      }
    });
  }
}

/*
 * Two tutor requests, each returned as an Observable that runs its network call only when
 * subscribed and emits one MapBean before completing. getTutorDetail posts tutor_uid and
 * tutor_type to fans/tutor_detail and parses "data" into a TutorDetailBean. getFavoriteRecommend
 * sends a GET to favorite/fav_recommend_list and parses "data" into a BaseGoodsListBean. Both
 * store the parsed bean under "data" in the MapBean they emit.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.GoodsListUtils;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.vipTap.model.bean.TutorDetailBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class TutorModel {

    public static Observable<MapBean> getTutorDetail(final String tutorUid, final String tutorType) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Both values go in as given, so a null tutorUid or tutorType stays a null map
                // value.
                map.put("tutor_uid", tutorUid);
                map.put("tutor_type", tutorType);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/tutor_detail"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                TutorDetailBean bean = JSON.parseObject(data.toString(), TutorDetailBean.class);
                mapBean.put("data", bean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获取导师的推荐商品
     */
    public static Observable<MapBean> getFavoriteRecommend(final String uid, final int page) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {

            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("page", page + "");
                map.put("uid", uid);
                // type is fixed at "2" for this request. page and uid come from the arguments, and
                // user_level comes from prefs.
                map.put("type", "2");
                // The user level is read from UserPrefs at subscription time and sent as text via
                // String.valueOf.
                map.put("user_level", String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
                // This is the only request in these models sent with GET; all the others use POST.
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("favorite/fav_recommend_list"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                // A missing "data" object parses as {}, so the emitted goods-list bean is not
                // null.
                BaseGoodsListBean bean = JSON.parseObject(data.toString(), BaseGoodsListBean.class);
                mapBean.put("data", bean);
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

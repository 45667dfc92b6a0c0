/*
 * Loads one page of the fan list for the signed-in uid. The returned Observable posts to
 * fans/fans_list on each subscription and parses the reply's "data" object into a FansListBean. It
 * stores that bean in the MapBean under "data" and emits the MapBean once before completing.
 */
package net.dravoza.app.vipTap.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.vip.model.bean.FansListBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class FansListModel {

    public static Observable<MapBean> getFansList(final int page, final int size, final String type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> map = new HashMap<String, String>();
                // Numbers go as decimal text, e.g. page 2 and size 20 become "2" and "20"; type is
                // passed as given.
                map.put("page", page + "");
                map.put("size", size + "");
                map.put("type", type);
                // The uid is read from UserPrefs at subscription time, not when getFansList is
                // called, so a resubscription picks up the uid current at that moment.
                map.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("fans/fans_list"), map);
                JSONObject json = mapBean.popJson();
                if (json == null) {
                    json = new JSONObject();
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    data = new JSONObject();
                }
                FansListBean fansListBean = JSON.parseObject(data.toString(), FansListBean.class);
                mapBean.put("data", fansListBean);

                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }

}

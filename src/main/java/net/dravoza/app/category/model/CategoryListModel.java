/*
 * Wraps the category/list GET in a cold RxJava 1 Observable. Each subscription sends the stored
 * new-user flag, parses the response's "data" object into a CategoryBean stored under "data" in
 * the MapBean, and emits that single MapBean before completing.
 */
package net.dravoza.app.category.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.PrefUtil;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.category.model.bean.CategoryBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CategoryListModel {

    public static Observable<MapBean> fetchCategoryList(){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String,String> param = new HashMap<>();
                // The flag is read from preferences with a default of 0, so a user with nothing
                // stored is sent as "0".
                param.put("is_new_user",""+PrefUtil.getInt("is_new_user",0));
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,HGUrl.getURL("category/list"),param);
                JSONObject jsonObject = mapBean.popJson();
                // A null body or a null data object falls back to an empty object before parsing.
                JSONObject dJson = (jsonObject == null ? new JSONObject() : jsonObject).optJSONObject("data");
                mapBean.put("data",JSON.parseObject((dJson == null ? new JSONObject() : dJson).toString(),CategoryBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

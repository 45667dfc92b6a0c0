/*
 * Wraps a GET to the category/catelist endpoint in a cold RxJava 1 Observable, so the request runs
 * again on each subscription. Each run sends page, size, cate_id, msort and order, replaces the
 * raw JSON in the returned MapBean with a CategoryGoodListBean stored under "data", emits that one
 * MapBean and completes.
 */
package net.dravoza.app.category.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.category.model.bean.CategoryGoodListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CategoryGoodListModel {

    public static Observable<MapBean> fetchCategoryGoodList(final String cateId,final String msort,final String order,final int page,final int size){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> param = new HashMap<>();
                param.put("page",""+page);
                param.put("size",""+size);
                param.put("cate_id",cateId);
                param.put("msort",msort);
                param.put("order",order);
                MapBean mapBean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET,HGUrl.getURL("category/catelist"),param);
                JSONObject jsonObject = mapBean.popJson();
                // A missing body or a missing "data" object falls back to an empty JSONObject, so
                // the parser always gets an object's text and the caller still receives a bean.
                JSONObject dJson = (jsonObject == null ? new JSONObject() : jsonObject).optJSONObject("data");
                mapBean.put("data",JSON.parseObject((dJson == null ? new JSONObject() : dJson).toString(),CategoryGoodListBean.class));
                subscriber.onNext(mapBean);
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Fetches one page of subject goods as an RxJava Observable. Each subscription sends a GET to the
 * subject/lists endpoint and parses the response's data object into a BaseGoodsListBean. It builds
 * that bean's flag spans for the given type, then emits the response MapBean once and completes.
 */
package net.dravoza.app.baseGoodsList.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.GoodsListUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 专题商品列表的Model
 * **/
public class SubjectGoodsModel {
    /**
     * Nothing runs until subscription, and no scheduler is set here, so the request runs on the
     * subscribing thread. Subscribing twice sends two requests.
     */
    public static Observable<MapBean> loadSubjectGoods(final String id, final int page, final int pageSize, final int type) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page + "");
                params.put("size", pageSize + "");
                params.put("identify", id);
                MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("subject/lists"), params);
                JSONObject result = bean.popJson();
                // A missing body or data object falls back to an empty JSONObject, so parsing
                // yields a bean with its default fields instead of failing.
                if (result == null) {
                    result = new JSONObject();
                }
                JSONObject object = result.optJSONObject("data");
                if (object==null){
                    object=new JSONObject();
                }
                BaseGoodsListBean data = JSON.parseObject(object.toString(), BaseGoodsListBean.class);
                //刷新Flag信息
                bean.put("data", GoodsListUtils.applyFlagSpans(data,type));
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}

/*
 * Requests one page of goods for a first-level category and emits it as a MapBean from an RxJava
 * Observable; the request runs at subscription, on the subscriber's thread. The data object
 * becomes a GoodsChannelBean and is decorated by GoodsListUtils.applyFlagSpans. It replaces the
 * "data" entry, followed by one onNext and onCompleted.
 */
package net.dravoza.app.goodlist.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.goodlist.model.bean.GoodsChannelBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class GoodsListModel {
    public static Observable<MapBean> getGoodsList(final String cateId,final int page, final int size,
            final int startIndex){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String,String> params = new HashMap<>();
                params.put("page",""+page);
                params.put("size",""+size);
                // String concatenation turns a null cateId into the text "null" rather than
                // dropping the key.
                params.put("cate1_id",""+cateId);
                MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("goods/list"), params);
                JSONObject res = result.popJson();
                // The empty-object fallbacks mean a missing response still parses to a bean
                // instead of null.
                JSONObject data = (res == null ? new JSONObject() : res).optJSONObject("data");
                GoodsChannelBean bean = JSON.parseObject((data == null ? new JSONObject() : data).toString(), GoodsChannelBean.class);
                // The parity of startIndex decides on which side level-5 alternation begins for
                // this page.
                bean = GoodsListUtils.applyFlagSpans(bean, startIndex);
                result.put("data", bean);

                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        });
    }
}

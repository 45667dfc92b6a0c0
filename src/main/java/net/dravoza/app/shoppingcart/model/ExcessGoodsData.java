/*
 * Wraps a single POST to cart/excessgoods in an RxJava Observable that does nothing until it is
 * subscribed to. Each subscription sends only the common parameters and converts the response's
 * data object into an ExcessGoodsBean with fastjson. It stores that bean under the data key of the
 * returned MapBean, then emits that MapBean once and completes.
 */
package net.dravoza.app.shoppingcart.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.shoppingcart.model.bean.ExcessGoodsBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 购物车超额商品数据
 */
public class ExcessGoodsData {

    /**
     * 获取超额商品
     */
    public static Observable<MapBean> getExcessGoods(){
        Observable<MapBean> observable = Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                Map<String, String> stringStringMap = new HashMap<>();
                MapBean request = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/excessgoods"),stringStringMap);

                JSONObject jsonObject = request.popJson();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // optJSONObject yields null when data is absent or is not an object, for example
                // "data": []. The fallback then parses as "{}" into an ExcessGoodsBean with
                // default fields, so subscribers still get a bean.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null) {
                    dataObject = new JSONObject();
                }
                ExcessGoodsBean bean = JSON.parseObject(dataObject.toString(), ExcessGoodsBean.class);
                request.put("data", bean);

                // Only onNext and onCompleted are called here, and the code itself never signals
                // onError.
                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        });
        return observable;
    }
}

/*
 * Adds one item to the cart through a deferred RxJava Observable. Each subscription POSTs the five
 * caller values to cart/add along with the common parameters and parses the response's data object
 * into an SCBaseResultBean. It puts that bean back into the response MapBean under data, then
 * emits the MapBean once before completing. Missing or non-object data still yields a bean with
 * default fields.
 */
package net.dravoza.app.shoppingcart.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.shoppingcart.model.bean.SCBaseResultBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 购物车添加数据
 */
public class ShoppingCartAddData {

    /**
     * 添加商品到购物车
     */
    public static Observable<MapBean> addToCart(final String skuId,final String goodsId,final String num,final String code,final String activityId){
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                // The arguments go in unchecked under the server's snake_case keys. num is already
                // a string, for example "2", and a null argument is put into the map as null.
                Map<String, String> stringStringMap = new HashMap<>();
                stringStringMap.put("sku_id",skuId);
                stringStringMap.put("goods_id",goodsId);
                stringStringMap.put("code",code);
                stringStringMap.put("num",num);
                stringStringMap.put("activity_id",activityId);

                MapBean request = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/add"),stringStringMap);

                JSONObject jsonObject = request.popJson();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // A data value that is missing or is not an object, such as "data": [], becomes an
                // empty object here.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null) {
                    dataObject = new JSONObject();
                }
                // Parsing the toString form of the org.json object lets fastjson map it onto the
                // bean. When data was absent, the parser's input is "{}".
                SCBaseResultBean bean = JSON.parseObject(dataObject.toString(), SCBaseResultBean.class);
                request.put("data", bean);

                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        });
    }
}

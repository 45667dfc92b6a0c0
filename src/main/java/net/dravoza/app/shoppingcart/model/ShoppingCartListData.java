/*
 * Loads cart page data through two deferred RxJava requests that post to cart/lists and
 * cart/coupon_lists with only the common parameters. On each subscription a request takes the JSON
 * from the response MapBean and falls back to empty objects when the body or its data object is
 * missing. It parses data with fastjson into a ShoppingBagBean or a ShoppingCartGeCouponBean and
 * writes that bean back under data. It then emits the MapBean once and completes. A private helper
 * builds a MapBean from a fixed cart/lists-shaped JSON body after a half-second pause, passing it
 * through NetEngine.parseCommonParams instead of the network.
 */
package net.dravoza.app.shoppingcart.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.HttpRequester;
import com.base.ib.MapBean;
import com.base.ib.network.NetEngine;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.shoppingcart.model.bean.ShoppingBagBean;
import net.dravoza.app.shoppingcart.model.bean.ShoppingCartGeCouponBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 购物车列表数据
 */
public class ShoppingCartListData {

    /**
     * 获取购物车数据
     */
    public static Observable<MapBean> getShoppingCartListDataNet(){
        // Nothing is sent until subscription, and every subscribe call repeats the POST. The
        // request blocks and runs on whichever thread subscribes, unless subscribeOn moves it.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                // cart/lists takes no parameters of its own. The map is left empty and only the
                // common parameters added by DravozaNetEngine are sent.
                Map<String, String> stringStringMap = new HashMap<>();
                // The returned MapBean is handed on to the subscriber as it is, so anything
                // DravozaNetEngine stored in it stays visible to the caller.
                MapBean request = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/lists"),stringStringMap);

                // popJson supplies the response body as a JSONObject. When it gives null, an empty
                // object takes its place so the data lookup below cannot throw a
                // NullPointerException.
                JSONObject jsonObject = request.popJson();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // optJSONObject returns null both when data is missing and when it has another
                // type, such as "data": [] on an error reply. In either case the empty object
                // becomes "{}" for the parser.
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null) {
                    dataObject = new JSONObject();
                }
                // fastjson fills bean fields from keys with matching names. Any field without a
                // matching key keeps its default, so "{}" produces a bean holding only defaults.
                ShoppingBagBean bean = JSON.parseObject(dataObject.toString(), ShoppingBagBean.class);
                // The typed bean replaces the raw value under the same data key, which is what
                // subscribers read. Other entries DravozaNetEngine placed in the MapBean are not
                // touched here.
                request.put("data", bean);

                // There is one onNext and then one onCompleted per subscription. The code itself
                // never calls onError, so an exception thrown while parsing above is left to
                // RxJava's handling of exceptions from OnSubscribe.
                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * 获取可领取优惠券
     */
    public static Observable<MapBean> getCanGetCouponData(){
        // Same flow as the cart list request, aimed at cart/coupon_lists and producing a
        // ShoppingCartGeCouponBean. Each subscription makes its own request.
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {

                // No parameters specific to this endpoint are added; only the common ones from
                // DravozaNetEngine are sent.
                Map<String, String> stringStringMap = new HashMap<>();
                MapBean request = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL("cart/coupon_lists"),stringStringMap);

                // Same null guards as the cart list: a missing body or a data value that is not an
                // object both reduce to "{}". Whenever parsing succeeds, subscribers receive a
                // coupon bean rather than null under data.
                JSONObject jsonObject = request.popJson();
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject == null) {
                    dataObject = new JSONObject();
                }
                // Coupon response keys are matched to ShoppingCartGeCouponBean fields by name, and
                // any field without a matching key keeps its default.
                ShoppingCartGeCouponBean bean = JSON.parseObject(dataObject.toString(), ShoppingCartGeCouponBean.class);
                request.put("data", bean);

                // The MapBean is emitted once per subscription and then completed, exactly as in
                // the cart list request.
                subscriber.onNext(request);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Produces a MapBean from a fixed cart/lists-shaped reply rather than the network. It pauses,
     * fills a ServerResource with a JSON body and status 200, and returns whatever
     * NetEngine.parseCommonParams builds from it.
     */
    private static MapBean test(){
        // 模拟网络请求耗时
        try {
            // The 500 ms sleep blocks whichever thread calls this method.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt only prints the stack trace. The method then carries on and still
            // returns the built result.
            e.printStackTrace();
        }

        // ServerResource carries the raw body bytes and the HTTP status that are handed to
        // parseCommonParams.
        HttpRequester.ServerResource serverResource = new HttpRequester.ServerResource();
        // The body uses the cart/lists shape: code 1000, info success, and a data object holding
        // cart_sku, selected_sku and the selected price and return totals as strings. It also
        // holds goods_list items whose prices are strings while num and selected are numbers, and
        // only the first item has selected 1. getBytes uses the platform default charset, which
        // matters for the Chinese attribute and title text.
        serverResource.data = ("{\n" +
                "    \"code\": 1000,\n" +
                "    \"info\": \"success\",\n" +
                "    \"data\": {\n" +
                "        \"cart_sku\": \"4\",\n" +
                "        \"selected_sku\": \"3\",\n" +
                "        \"selected_goods_price\": \"100.00\",\n" +
                "        \"selected_return_money\": \"13.00\",\n" +
                "        \"goods_list\": [\n" +
                "            {\n" +
                "                \"oprice\": \"25.00\",\n" +
                "                \"cprice\": \"20.00\",\n" +
                "                \"goods_id\": \"4404033\",\n" +
                "                \"sku_id\": \"100222\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"我是主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 1\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            },\n" +
                "            {\n" +
                "                \"oprice\": \"36.00\",\n" +
                "                \"cprice\": \"30.00\",\n" +
                "                \"goods_id\": \"51392263\",\n" +
                "                \"sku_id\": \"51392263\",\n" +
                "                \"av_zid\": \"我是主属性\",\n" +
                "                \"av_zvalue\": \"主属性值\",\n" +
                "                \"av_fid\": \"我是副属性\",\n" +
                "                \"av_fvalue\": \"我是副属性值\",\n" +
                "                \"title\": \"我是短标题\",\n" +
                "                \"images\": \"https://img.example/images/global/app-index.png\",\n" +
                "                \"num\": 2,\n" +
                "                \"return_amount\": \"20.43\",\n" +
                "                \"selected\": 0\n" +
                "            }\n" +
                "        ]\n" +
                "    }\n" +
                "}").getBytes();
        // Status 200 marks this body as a successful HTTP reply.
        serverResource.statusCode = 200;
        // parseCommonParams turns the ServerResource into the MapBean. Unlike the Observable
        // methods above, this helper does not parse data into a ShoppingBagBean.
        MapBean bean = NetEngine.parseCommonParams(serverResource);
        return bean;
    }
}

/*
 * Builds the form parameters for each confirm-page request, posts them through DravozaNetEngine
 * with the common parameters, and stores the parsed beans back into the same MapBean. Methods that
 * return MapBean run the request on the calling thread; methods that return Observable wait until
 * subscription. confirmInfo and confirmGoods read the chosen coupons from the OrderConfirmManager
 * singleton when the request is built, so the selection must be set there first. submitOrder reads
 * that selection only when no coupon ids are passed.
 */
package net.dravoza.app.ordercomfirm.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.ordercomfirm.bean.ConfirmCheckBean;
import net.dravoza.app.ordercomfirm.bean.OrderConfirmBean;
import net.dravoza.app.ordercomfirm.presenter.OrderConfirmManager;
import net.dravoza.app.pay.model.PayModel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Requests of the order confirm page: settle/info, settle/check, settle/create, cert/save,
 * settle/dellimitgoods, pay/call and the change of an order's address.
 */
public class OrderConfirmModel {

    private OrderConfirmModel() {
    }

    /**
     * Every request of this class goes through here, so all of them are POSTs to which the engine
     * adds the common parameters.
     */
    private static MapBean post(String path, Map<String, String> params) {
        return DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL(path), params);
    }

    /**
     * Never returns null: a missing body and a body without a "data" object both give an empty
     * JSONObject, which then parses into a bean with its default fields.
     */
    private static JSONObject dataOf(MapBean bean) {
        JSONObject json = bean.popJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /**
     * Captures path and params at call time; the POST runs only when the Observable is subscribed,
     * runs again on every subscription, and delivers one bean and then completion.
     */
    private static Observable<MapBean> defer(final String path, final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(post(path, params));
                subscriber.onCompleted();
            }
        });
    }

    /** settle/info: the confirm page of the goods (goodsInfo: the cart's selection when empty). */
    public static MapBean confirmInfo(String addressId, String payType, String goodsInfo, String orderNo,
                                      String pgNum, int useWallet, String jumpFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("address_id", addressId);
        params.put("pay_type", payType);
        params.put("goods_info", goodsInfo);
        params.put("order_no", orderNo);
        params.put("pg_num", pgNum);
        params.put("use_wallet", String.valueOf(useWallet));
        params.put("jump_from", jumpFrom);
        // The coupon ids come from shared state, not from the caller, so two calls with the same
        // arguments can send different coupons if the selection changed in between.
        params.put("coupon_ids", OrderConfirmManager.getInstance().getSelectedCouponIds());
        MapBean bean = post(HGUrl.SETTLE_INFO, params);
        // Only a reply with code "1000" has its data parsed into an OrderConfirmBean; for any
        // other code the bean is returned without that parse, so "data" is safe to read only after
        // the same check.
        if ("1000".equals(bean.getCode())) {
            bean.put("data", JSON.parseObject(dataOf(bean).toString(), OrderConfirmBean.class));
        }
        return bean;
    }

    /** settle/check: may the order be created now? (see ConfirmCheckBean.msg_code) */
    public static Observable<MapBean> confirmGoods(final String addressId, final String payType, final String goodsInfo,
                                                   final String orderNo, final String checkFrom, final int useWallet,
                                                   final String jumpFrom) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                Map<String, String> params = new HashMap<>();
                params.put("address_id", addressId);
                params.put("pay_type", payType);
                params.put("goods_info", goodsInfo);
                params.put("order_no", orderNo);
                params.put("check_from", checkFrom);
                params.put("use_wallet", String.valueOf(useWallet));
                params.put("jump_from", jumpFrom);
                params.put("coupon_ids", OrderConfirmManager.getInstance().getSelectedCouponIds());
                MapBean bean = post(HGUrl.CART_CHECK, params);
                // Unlike confirmInfo, the data is parsed whatever the code, so "data" is always a
                // ConfirmCheckBean, one with default fields when the request failed.
                JSONObject data = dataOf(bean);
                bean.put("data", JSON.parseObject(data.toString(), ConfirmCheckBean.class));
                // Two raw values are also copied out under their own keys; when they are absent
                // they become "" and 0, the defaults of optString and optInt.
                bean.put("delParams", data.optString("delParams"));
                bean.put("is_all_limit_province", data.optInt("is_all_limit_province"));
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }

    /** settle/create: creates the order; its fields (order_no, pay_no, is_paid, ...) land in the bean. */
    public static MapBean submitOrder(String userName, String addressId, String payType, String goodsInfo,
                                      String couponIds, String orderNo, String payPassword, String walletAmount,
                                      int useWallet, String jumpFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("address_id", addressId);
        params.put("pay_type", payType);
        params.put("goods_info", goodsInfo);
        // A caller-given list wins, and null or empty falls back to the manager's selection; for
        // example, couponIds "" with a selection of "12,15" sends "12,15".
        String chosen = OrderConfirmManager.getInstance().getSelectedCouponIds();
        params.put("coupon_ids", couponIds == null || couponIds.isEmpty() ? chosen : couponIds);
        params.put("order_no", orderNo);
        params.put("password", payPassword);
        params.put("wallet_amount", walletAmount);
        params.put("use_wallet", String.valueOf(useWallet));
        params.put("jump_from", jumpFrom);
        MapBean bean = post(HGUrl.Order_Create, params);
        PayModel.copyData(bean);
        return bean;
    }

    /** cert/save: the receiver's ID number for goods that need customs clearance. */
    public static Observable<MapBean> orderInfo(String userName, String certNo) {
        Map<String, String> params = new HashMap<>();
        params.put("username", userName);
        params.put("cert_no", certNo);
        return defer(HGUrl.CERT_SAVE, params);
    }

    /** settle/dellimitgoods: takes the given goods ([{goods_id, sku_id, num}]) out of the cart. */
    public static Observable<MapBean> orderById(String goodsJson) {
        Map<String, String> params = new HashMap<>();
        params.put("goods", goodsJson);
        return defer(HGUrl.SETTLE_DELLIMITGOODS, params);
    }

    /** order/saveaddress: another address for an order not yet shipped. */
    public static MapBean changeAddress(String orderNo, String addressId, String cartGoodsId) {
        // Runs synchronously and returns the raw reply; no data is parsed here.
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("address_id", addressId);
        params.put("cart_goods_id", cartGoodsId);
        return post(HGUrl.ORDER_SAVEADDRESS, params);
    }

    /** pay/call: starts paying from a web page; its fields land in the bean. */
    public static MapBean payCall(String payType, String pageFrom, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("pay_type", payType);
        params.put("page_from", pageFrom);
        params.put("content", content);
        // As in submitOrder, the reply goes through PayModel.copyData before it is returned.
        MapBean bean = post(HGUrl.PAY_CALL, params);
        PayModel.copyData(bean);
        return bean;
    }
}

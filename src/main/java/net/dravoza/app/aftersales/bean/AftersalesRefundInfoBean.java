/*
 * Parses the after-sales refund detail response into one Serializable bean in a single constructor
 * pass, after which the getters only return what was stored. Top-level scalars are read with
 * optString, optInt and optLong. Nested objects such as applyInfo, sellerInfo, messages and
 * amountInfo are copied into fields or into goodsMap, and arrays become lists of other after-sales
 * beans. When an optional sub-object is absent its field stays null, while items, obs, subsidys
 * and goodsMap stay empty instead; flows and goods are the lists that stay null unless data is
 * present. A null argument leaves every field at its default.
 */
package net.dravoza.app.aftersales.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravoza.app.order.bean.OrderItemBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款详情Bean
 */
public class AftersalesRefundInfoBean implements Serializable{
    /**
     * Read with optLong, so a missing value becomes 0; customer_deal_time is read the same way
     * further down.
     */
    private long expire;
    private String operate_time;
    private String apply_time;
    private int left_num;
    private String reason;
    private String type;
    private String boid;
    private String order_no;
    private String goods_nums;
    private int dealStatus;
    private String seller_name;
    private String seller_adress;
    private String seller_phone;
    private AftersalesDeliveryBean express;
    private String shop_name;
    private String pageTitle;
    private int apply_num;
    /**
     * consult_max_id, obs and descBean have package access rather than private, so classes in the
     * same package can read them directly as well as through the getters.
     */
    int consult_max_id;
    private String express_money;
    private int show_remind_seller;
    private String refuseReason;
    private int reapply_status;
    private int customer_apply_status;
    List<AftersalesOprateBean> obs = new ArrayList<>();
    private AftersalesViewInfoBean svib;
    private String cusSerInterApplyNotice;
    private String reapplyErr;
    private String cusSerInterErr;
    private String applyMaxErr;
    private long customer_deal_time;
    private String returnAddrTips;
    /**
     * Stays null, not empty, when "flow" is missing or is an empty array, so callers of getFlows
     * must check for null.
     */
    private List<AftersalesFlowBean> flows;
    AftersalesDescBean descBean;
    private List<AftersalesCustomerStepItem> items = new ArrayList<>();

    private String helpurl;

    private Map<String, String> goodsMap = new HashMap<>();
    private String typeDesc;

    private String closeReason;

    private List<AftersalesCouponBean> subsidys = new ArrayList<>();

    /**
     * This field is public and is filled from applyInfo's "explain"; setExplain or a direct
     * assignment can replace it after parsing.
     */
    public String explain;

    private AftersalesRefundInfoPopupBean popupBean;

    private AftersalesTopNoticeBean antb;

    private AftersalesModifyInfoBean amib;

    private AftersalesOprateBean oprateBean;

    /**
     * Filled only by fastjson from the "goods" text, and it stays null when that text is empty.
     */
    public List<OrderItemBean.OrderGoods> goods;

    public AftersalesRefundInfoBean(JSONObject data) {
        if (data != null) {
            expire = data.optLong("expire");
            operate_time = data.optString("operate_time");
            helpurl = data.optString("helpurl");

            //订单信息
            JSONObject applyInfo = data.optJSONObject("applyInfo");
            // A missing applyInfo object is read as empty, so its fields get empty strings or 0.
            if (applyInfo == null) applyInfo = new JSONObject();
            apply_time = applyInfo.optString("apply_time");
            left_num = applyInfo.optInt("left_num");
            reason = applyInfo.optString("reason");
            type = applyInfo.optString("type");
            order_no = applyInfo.optString("order_no");
            goods_nums = applyInfo.optString("goods_nums");
            explain = applyInfo.optString("explain");
            typeDesc = applyInfo.optString("typeDesc");

            // boid and dealStatus come from the top level of the response, not from applyInfo.
            boid = data.optString("boid");
            dealStatus = data.optInt("dealStatus");

            //商家信息
            JSONObject sellerInfo = data.optJSONObject("sellerInfo");
            // There is no empty-object fallback here, unlike for applyInfo, so the seller fields
            // stay null rather than "" when "sellerInfo" is absent.
            if (sellerInfo != null) {
                seller_name = sellerInfo.optString("seller_name");
                seller_adress = sellerInfo.optString("seller_adress");
                seller_phone = sellerInfo.optString("seller_phone");
            }

            //快递详情
            JSONObject exprot = data.optJSONObject("express");
            // express stays null without an "express" object, so callers of getExpress must check
            // for null.
            if (exprot != null) {
                express = new AftersalesDeliveryBean(exprot);
            }

            shop_name = data.optString("shop_name");
            pageTitle = data.optString("pageTitle");
            apply_num = data.optInt("apply_num");
            consult_max_id = data.optInt("consult_max_id");
            express_money = data.optString("express_money");

            show_remind_seller = data.optInt("show_remind_seller");
            reapply_status = data.optInt("reapply_status");
            customer_apply_status = data.optInt("customer_apply_status");

            JSONObject messges = data.optJSONObject("messages");
            // The four message strings stay null when "messages" is missing.
            if (messges != null) {
                reapplyErr = messges.optString("reapplyErr");
                cusSerInterErr = messges.optString("cusSerInterErr");
                applyMaxErr = messges.optString("applyMaxErr");
                cusSerInterApplyNotice = messges.optString("cusSerInterApplyNotice");
            }

            customer_deal_time = data.optLong("customer_deal_time");
            refuseReason = data.optString("refuseReason");
            returnAddrTips = data.optString("returnAddrTips");
            JSONArray flowsArray = data.optJSONArray("flow");
            if (flowsArray != null && flowsArray.length() > 0) {
                flows = new ArrayList<>();
                for (int i = 0; i < flowsArray.length(); i++) {
                    // optJSONObject returns null for a non-object entry, and that null is passed
                    // to AftersalesFlowBean unchanged.
                    JSONObject object = flowsArray.optJSONObject(i);
                    flows.add(new AftersalesFlowBean(object));
                }
            }

            // optJSONObject is called twice with the same key, and both calls return the same
            // object.
            if (data.optJSONObject("viewinfo") != null) {
                svib = new AftersalesViewInfoBean(data.optJSONObject("viewinfo"));
            }

            JSONArray refuondFlow = data.optJSONArray("refundFlow");
            // Unlike flows, items is created at declaration, so a missing "refundFlow" leaves an
            // empty list rather than null.
            if (refuondFlow != null && refuondFlow.length() > 0) {
                for (int i = 0; i < refuondFlow.length(); i++) {
                    JSONObject temp = refuondFlow.optJSONObject(i);
                    items.add(new AftersalesCustomerStepItem(temp));
                }
            }

            JSONObject amountInfo = data.optJSONObject("amountInfo");
            // Eleven amount entries are copied as strings. A key missing inside amountInfo maps to
            // "", while a missing amountInfo leaves the map empty so that get returns null. For
            // example, amountInfo {"real_amount":9.9} stores "9.9" under real_amount and "" under
            // each of the other ten keys.
            if (amountInfo != null) {
                goodsMap.put("coupon_amount", amountInfo.optString("coupon_amount"));//抵扣券
                goodsMap.put("reduce_amount", amountInfo.optString("reduce_amount"));
                goodsMap.put("goods_amount", amountInfo.optString("goods_amount"));//商品价格
                goodsMap.put("real_amount", amountInfo.optString("real_amount"));//实付金额
                goodsMap.put("shipping_amount", amountInfo.optString("shipping_amount"));//运费
                goodsMap.put("pay_type_name", amountInfo.optString("pay_type_name"));//支付方式
                goodsMap.put("shipping_coupon", amountInfo.optString("shipping_coupon"));
                goodsMap.put("refundTips", amountInfo.optString("refundTips"));
                goodsMap.put("encourageAmount", amountInfo.optString("encourageAmount"));
                goodsMap.put("memberCardAmount", amountInfo.optString("memberCardAmount"));
                goodsMap.put("memberCardTxt", amountInfo.optString("memberCardTxt"));
            }

            JSONObject descobj = data.optJSONObject("desc");
            if (descobj != null)
                descBean = new AftersalesDescBean(descobj);

            closeReason = data.optString("closeReason");

            JSONArray oprateArray = data.optJSONArray("oprate");
            if (oprateArray != null && oprateArray.length() > 0) {
                for (int i = 0; i < oprateArray.length(); i++) {
                    // Non-object entries are passed as null here, unlike in the subsidy loop
                    // below, which skips them.
                    AftersalesOprateBean ob = new AftersalesOprateBean(oprateArray.optJSONObject(i));
                    obs.add(ob);
                }
            }

            JSONArray subsidy = data.optJSONArray("subsidy");
            if (subsidy != null && subsidy.length() > 0) {
                for (int i = 0; i < subsidy.length(); i++) {
                    JSONObject acb = subsidy.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so subsidys can hold fewer
                    // beans than the array length; for example, [{...}, 3, {...}] gives two
                    // coupons.
                    if (acb != null)
                        subsidys.add(new AftersalesCouponBean(acb));
                }
            }

            JSONObject popup = data.optJSONObject("popup");
            if (popup != null)
                popupBean = new AftersalesRefundInfoPopupBean(popup);

            JSONObject topNotice = data.optJSONObject("topNotice");
            if (topNotice != null)
                antb = new AftersalesTopNoticeBean(topNotice);

            JSONObject modifyInfo = data.optJSONObject("modifyInfo");
            if (modifyInfo != null)
                amib = new AftersalesModifyInfoBean(modifyInfo);

            JSONObject contactCusSer = data.optJSONObject("contactCusSer");
            // The contact-customer-service object is parsed with the same AftersalesOprateBean
            // type as the "oprate" entries, but it is kept apart in oprateBean and not added to
            // obs.
            if (contactCusSer != null)
                oprateBean = new AftersalesOprateBean(contactCusSer);

            // optString turns a JSON array value into its text, which fastjson then maps onto
            // OrderGoods objects. The local variable shadows the field, which is why the
            // assignment uses this.goods. A missing "goods" key gives "" and leaves the field
            // null.
            String goods = data.optString("goods");
            if (!TextUtils.isEmpty(goods)){
                this.goods = JSON.parseArray(goods,OrderItemBean.OrderGoods.class);
            }
        }
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public long getExpire() {
        return expire;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public String getApply_time() {
        return apply_time;
    }

    public String getReason() {
        return reason;
    }

    public String getBoid() {
        return boid;
    }

    /**
     * Returns the same dealStatus value as getDealStatus below.
     */
    public int getDeal_status() {
        return dealStatus;
    }

    public String getSeller_adress() {
        return seller_adress;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getSeller_phone() {
        return seller_phone;
    }

    public AftersalesDeliveryBean getExpress() {
        return express;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public int getApply_num() {
        return apply_num;
    }

    public String getApplyMaxErr() {
        return applyMaxErr;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

    /**
     * Because of the empty-object fallback, this is 0 when applyInfo or its "left_num" is missing.
     */
    public int getLeft_num() {
        return left_num;
    }

    public String getExpress_money() {
        return express_money;
    }

    public int getShow_remind_seller() {
        return show_remind_seller;
    }

    public String getRefuseReason() {
        return refuseReason;
    }

    public List<AftersalesFlowBean> getFlows() {
        return flows;
    }

    public AftersalesViewInfoBean getSvib() {
        return svib;
    }

    public int getReapply_status() {
        return reapply_status;
    }

    public int getCustomer_apply_status() {
        return customer_apply_status;
    }

    public String getReapplyErr() {
        return reapplyErr;
    }

    public String getCusSerInterErr() {
        return cusSerInterErr;
    }

    public int getDealStatus() {
        return dealStatus;
    }

    public long getCustomer_deal_time() {
        return customer_deal_time;
    }

    public String getReturnAddrTips() {
        return returnAddrTips;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public List<AftersalesCustomerStepItem> getItems() {
        return items;
    }

    public Map<String, String> getGoodsMap() {
        return goodsMap;
    }

    public String getCloseReason() {
        return closeReason;
    }

    public AftersalesDescBean getDescBean() {
        return descBean;
    }

    public List<AftersalesOprateBean> getObs() {
        return obs;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getGoods_nums() {
        return goods_nums;
    }

    public List<AftersalesCouponBean> getSubsidys() {
        return subsidys;
    }

    public String getHelpurl() {
        return helpurl;
    }

    public String getCusSerInterApplyNotice() {
        return cusSerInterApplyNotice;
    }


    public AftersalesRefundInfoPopupBean getPopupBean() {
        return popupBean;
    }

    public AftersalesTopNoticeBean getAntb() {
        return antb;
    }

    public AftersalesModifyInfoBean getAmib() {
        return amib;
    }

    public String getType() {
        return type;
    }

    public List<OrderItemBean.OrderGoods> getGoods() {
        return goods;
    }

    /**
     * Replaces the parsed goods list after construction; apart from the public field, this is the
     * only way to change it.
     */
    public void setGoods(List<OrderItemBean.OrderGoods> goods) {
        this.goods = goods;
    }

    public AftersalesOprateBean getOprateBean() {
        return oprateBean;
    }
}

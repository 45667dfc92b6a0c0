/*
 * Holds the data of an after-sales application page as a Serializable bean with no parsing of its
 * own, so every value arrives through the setters or the two public fields. Most fields start as
 * empty strings, zero flags, empty lists or fresh nested objects, so a newly built bean reads as
 * blank rather than null. The exceptions are refundMoneyTips and the string fields of the nested
 * beans, which start as null. The only derived value is isFruitGoods, which is computed from
 * goods_type on each call.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.order.bean.OrderItemBean;

/**
 * 售后申请
 */

public class AftersalesApplyBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String coupon_contents = "";//优惠券合集
    private String refundMoney = "";//退款金额
    private String helpurl = "";
    /**
     * The three is*Required/isSupport* flags are plain ints that default to 0, and nothing in this
     * class reads them or checks their range.
     */
    private int isNoteRequired = 0;//是否需要填写售后说明
    private int isProofRequired = 0;//是否需要上传凭证
    private int isSupportPickUp = 0;//是否支持退换货上门取件
    private String applyBtnText = "";//申请按钮文字
    private String comParam = "";
    private List<AftersalesCustomerStepItem> flowView = new ArrayList<>();//客服申请流程
    private List<AftersalesCouponBean> subsidy = new ArrayList<>();
    private String order_no = "";
    /**
     * Starts as a new OrderGoods instance, so getGoodsInfo returns a non-null object until
     * setGoodsInfo stores something else, including null.
     */
    private OrderItemBean.OrderGoods goodsInfo = new OrderItemBean.OrderGoods();
    private int isRefresh = 0;//是否刷新前一页
    private ApplyInfoBean applyInfo = new ApplyInfoBean();
    private List<MoneyDetailBean> moneyDetail = new ArrayList<>();
    private List<String> proofeg = new ArrayList<>();
    /**
     * Unlike the other strings, this public field has no initializer, so it stays null until it is
     * assigned directly or through setRefundMoneyTips.
     */
    public String refundMoneyTips;
    public String uploadTips = "";
    /**
     * Defaults to "0", which isFruitGoods treats as false.
     */
    private String goods_type = "0";

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    /**
     * True only for the exact string "1", so "0", " 1", "01" and null all give false; equals is
     * called on the literal, so a null field cannot throw here.
     */
    public boolean isFruitGoods(){
        return "1".equals(goods_type);
    }

    public ApplyInfoBean getApplyInfo() {
        return applyInfo;
    }

    public void setApplyInfo(ApplyInfoBean applyInfo) {
        this.applyInfo = applyInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes the bean;
     * the other list getters behave the same way.
     */
    public List<MoneyDetailBean> getMoneyDetail() {
        return moneyDetail;
    }

    public void setMoneyDetail(List<MoneyDetailBean> moneyDetail) {
        this.moneyDetail = moneyDetail;
    }

    public List<String> getProofeg() {
        return proofeg;
    }

    public void setProofeg(List<String> proofeg) {
        this.proofeg = proofeg;
    }

    public String getRefundMoneyTips() {
        return refundMoneyTips;
    }

    public void setRefundMoneyTips(String refundMoneyTips) {
        this.refundMoneyTips = refundMoneyTips;
    }

    public String getCoupon_contents() {
        return coupon_contents;
    }

    public void setCoupon_contents(String coupon_contents) {
        this.coupon_contents = coupon_contents;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getHelpurl() {
        return helpurl;
    }

    public void setHelpurl(String helpurl) {
        this.helpurl = helpurl;
    }

    public int getIsNoteRequired() {
        return isNoteRequired;
    }

    public void setIsNoteRequired(int isNoteRequired) {
        this.isNoteRequired = isNoteRequired;
    }

    public int getIsProofRequired() {
        return isProofRequired;
    }

    public void setIsProofRequired(int isProofRequired) {
        this.isProofRequired = isProofRequired;
    }

    public int getIsSupportPickUp() {
        return isSupportPickUp;
    }

    public void setIsSupportPickUp(int isSupportPickUp) {
        this.isSupportPickUp = isSupportPickUp;
    }

    public String getApplyBtnText() {
        return applyBtnText;
    }

    public void setApplyBtnText(String applyBtnText) {
        this.applyBtnText = applyBtnText;
    }

    public String getComParam() {
        return comParam;
    }

    public void setComParam(String comParam) {
        this.comParam = comParam;
    }

    public List<AftersalesCustomerStepItem> getFlowView() {
        return flowView;
    }

    public void setFlowView(List<AftersalesCustomerStepItem> flowView) {
        this.flowView = flowView;
    }

    public List<AftersalesCouponBean> getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(List<AftersalesCouponBean> subsidy) {
        this.subsidy = subsidy;
    }


    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public OrderItemBean.OrderGoods getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(OrderItemBean.OrderGoods goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public int getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(int isRefresh) {
        this.isRefresh = isRefresh;
    }


    public String getUploadTips() {
        return uploadTips;
    }

    public void setUploadTips(String uploadTips) {
        this.uploadTips = uploadTips;
    }

    /**
     * Holds one title and description pair of the money breakdown; both fields stay null until
     * they are set.
     */
    public static class MoneyDetailBean implements Serializable {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * Groups the application's reason id, refund type and top tip text; all three are strings that
     * start as null.
     */
    public static class ApplyInfoBean implements Serializable {
        private String reasonId;
        private String refundType;
        private String topTips;

        public String getTopTips() {
            return topTips;
        }

        public void setTopTips(String topTips) {
            this.topTips = topTips;
        }

        public String getRefundType() {
            return refundType;
        }

        public void setRefundType(String refundType) {
            this.refundType = refundType;
        }

        public String getReasonId() {
            return reasonId;
        }

        public void setReasonId(String reasonId) {
            this.reasonId = reasonId;
        }
    }
}

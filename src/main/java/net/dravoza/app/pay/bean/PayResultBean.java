/*
 * Models the settle/result reply as nested beans with private fields and getter and setter pairs,
 * plus two public fields: the payment state at the top, the methods for paying again, buttons, a
 * free-VIP block, an ad, the order's goods and users, and a new-customer gift. Most fields start
 * non-null, as empty strings, empty lists or empty nested beans. ad, new_customer, coupon_info and
 * share_info start null, so code that reads them must check for null first. Every nested type is
 * Serializable too, which Java serialization of the whole result requires.
 */
package net.dravoza.app.pay.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * settle/result: the state of one payment. is_paid "1" paid, "0" not paid (yet).
 */
public class PayResultBean implements Serializable {
    /**
     * Fixing the serialVersionUID keeps serialized copies readable across compatible field
     * changes, instead of relying on a computed id.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A string, not a boolean: compare it as text, since the empty default is neither "1" nor "0".
     */
    private String is_paid = "";
    private String order_no = "";
    private String pay_no = "";
    private String pay_type = "";
    /**
     * Amounts are kept as the server's formatted strings and are never parsed here.
     */
    private String pay_amount = "";
    private String wallet_amount = "";
    private String amount_txt = "";
    private String title = "";
    private String desc = "";
    private String jumpUrl = "";
    private String vip_text = "";
    private String show_coupon_url = "";
    private int is_vip;
    /** Milliseconds left before an unpaid order is closed. */
    private long expire_time;
    /**
     * Starts as an empty list rather than null, as do bottom_btn and the goods and users lists
     * below.
     */
    private List<MethodBean> pay_way_list = new ArrayList<>();
    private List<BottomBtnBean> bottom_btn = new ArrayList<>();
    private FreeVipBean free_vip = new FreeVipBean();
    /**
     * Starts null, unlike free_vip and order_data, so readers must check it before use; the same
     * holds for new_customer.
     */
    private AdsBean ad;
    private OrderDataBean order_data = new OrderDataBean();
    private NewCustomerBean new_customer;
    /** The coupon given with this order, shown on the success view. */
    public net.dravoza.app.coupon.bean.CouponInfo coupon_info;
    /** What "share" of a free order shares. */
    public net.dravoza.app.share.bean.ShareBean share_info;

    public String getIs_paid() { return is_paid; }
    public void setIs_paid(String is_paid) { this.is_paid = is_paid; }
    public String getOrder_no() { return order_no; }
    public void setOrder_no(String order_no) { this.order_no = order_no; }
    public String getPay_no() { return pay_no; }
    public void setPay_no(String pay_no) { this.pay_no = pay_no; }
    public String getPay_type() { return pay_type; }
    public void setPay_type(String pay_type) { this.pay_type = pay_type; }
    public String getPay_amount() { return pay_amount; }
    public void setPay_amount(String pay_amount) { this.pay_amount = pay_amount; }
    public String getWallet_amount() { return wallet_amount; }
    public void setWallet_amount(String wallet_amount) { this.wallet_amount = wallet_amount; }
    public String getAmount_txt() { return amount_txt; }
    public void setAmount_txt(String amount_txt) { this.amount_txt = amount_txt; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getJumpUrl() { return jumpUrl; }
    public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
    public String getVip_text() { return vip_text; }
    public void setVip_text(String vip_text) { this.vip_text = vip_text; }
    public String getShow_coupon_url() { return show_coupon_url; }
    public void setShow_coupon_url(String show_coupon_url) { this.show_coupon_url = show_coupon_url; }
    public int getIs_vip() { return is_vip; }
    public void setIs_vip(int is_vip) { this.is_vip = is_vip; }
    public long getExpire_time() { return expire_time; }
    public void setExpire_time(long expire_time) { this.expire_time = expire_time; }
    /**
     * The list getters return the live list rather than a copy, so changes made through them
     * change this bean.
     */
    public List<MethodBean> getPay_way_list() { return pay_way_list; }
    /**
     * The setters accept null, which then replaces the non-null default.
     */
    public void setPay_way_list(List<MethodBean> pay_way_list) { this.pay_way_list = pay_way_list; }
    public List<BottomBtnBean> getBottom_btn() { return bottom_btn; }
    public void setBottom_btn(List<BottomBtnBean> bottom_btn) { this.bottom_btn = bottom_btn; }
    public FreeVipBean getFree_vip() { return free_vip; }
    public void setFree_vip(FreeVipBean free_vip) { this.free_vip = free_vip; }
    public AdsBean getAd() { return ad; }
    public void setAd(AdsBean ad) { this.ad = ad; }
    /**
     * Returns a non-null bean unless setOrder_data was given null, so getOrder_data().getGoods()
     * can be chained on a freshly built result.
     */
    public OrderDataBean getOrder_data() { return order_data; }
    public void setOrder_data(OrderDataBean order_data) { this.order_data = order_data; }
    public NewCustomerBean getNew_customer() { return new_customer; }
    public void setNew_customer(NewCustomerBean new_customer) { this.new_customer = new_customer; }

    /**
     * A label and the target it opens, both starting as empty strings.
     */
    public static class BottomBtnBean implements Serializable {
        private String btn_txt = "";
        private String btn_url = "";
        public String getBtn_txt() { return btn_txt; }
        public void setBtn_txt(String btn_txt) { this.btn_txt = btn_txt; }
        public String getBtn_url() { return btn_url; }
        public void setBtn_url(String btn_url) { this.btn_url = btn_url; }
    }

    public static class FreeVipBean implements Serializable {
        private String title = "";
        private String desc = "";
        private String jump_url = "";
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
        public String getJump_url() { return jump_url; }
        public void setJump_url(String jump_url) { this.jump_url = jump_url; }
    }

    /**
     * img_ratio is a float that stays 0 when never set, so any code that divides by it must allow
     * for zero.
     */
    public static class AdsBean implements Serializable {
        private String url = "";
        private String jump_url = "";
        private float img_ratio;
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getJump_url() { return jump_url; }
        public void setJump_url(String jump_url) { this.jump_url = jump_url; }
        public float getImg_ratio() { return img_ratio; }
        public void setImg_ratio(float img_ratio) { this.img_ratio = img_ratio; }
    }

    /**
     * One entry of OrderDataBean.users; is_owner stays 0 unless it is set.
     */
    public static class UsersBean implements Serializable {
        private String avatar = "";
        private int is_owner;
        public String getAvatar() { return avatar; }
        public void setAvatar(String avatar) { this.avatar = avatar; }
        public int getIs_owner() { return is_owner; }
        public void setIs_owner(int is_owner) { this.is_owner = is_owner; }
    }

    /**
     * Holds the order's goods, its users and an InfosBean, all non-null by default.
     */
    public static class OrderDataBean implements Serializable {
        private List<GoodsBean> goods = new ArrayList<>();
        private List<UsersBean> users = new ArrayList<>();
        private InfosBean infos = new InfosBean();
        public List<GoodsBean> getGoods() { return goods; }
        public void setGoods(List<GoodsBean> goods) { this.goods = goods; }
        public List<UsersBean> getUsers() { return users; }
        public void setUsers(List<UsersBean> users) { this.users = users; }
        public InfosBean getInfos() { return infos; }
        public void setInfos(InfosBean infos) { this.infos = infos; }

        /**
         * Unlike OrderConfirmGoods, num here is a string, so it must be parsed before any
         * arithmetic.
         */
        public static class GoodsBean implements Serializable {
            private String title = "";
            private String images = "";
            private String av_zvalue = "";
            private String av_fvalue = "";
            private String cprice = "";
            private String num = "";
            private String jump_url = "";
            public String getTitle() { return title; }
            public void setTitle(String title) { this.title = title; }
            public String getImages() { return images; }
            public void setImages(String images) { this.images = images; }
            public String getAv_zvalue() { return av_zvalue; }
            public void setAv_zvalue(String av_zvalue) { this.av_zvalue = av_zvalue; }
            public String getAv_fvalue() { return av_fvalue; }
            public void setAv_fvalue(String av_fvalue) { this.av_fvalue = av_fvalue; }
            public String getCprice() { return cprice; }
            public void setCprice(String cprice) { this.cprice = cprice; }
            public String getNum() { return num; }
            public void setNum(String num) { this.num = num; }
            public String getJump_url() { return jump_url; }
            public void setJump_url(String jump_url) { this.jump_url = jump_url; }
        }

        /**
         * left_time is a long starting at 0, and the two texts start empty; an InfosBean is
         * created with every OrderDataBean, so infos is present even when nothing sets it.
         */
        public static class InfosBean implements Serializable {
            private long left_time;
            private String invite_text = "";
            private String tips_text = "";
            public long getLeft_time() { return left_time; }
            public void setLeft_time(long left_time) { this.left_time = left_time; }
            public String getInvite_text() { return invite_text; }
            public void setInvite_text(String invite_text) { this.invite_text = invite_text; }
            public String getTips_text() { return tips_text; }
            public void setTips_text(String tips_text) { this.tips_text = tips_text; }
        }
    }
}

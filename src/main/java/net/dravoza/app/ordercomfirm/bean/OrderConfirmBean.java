/*
 * Holds the order-confirmation data as one serializable object with public fields and plain
 * getter/setter pairs, with nested static classes for the certificate, address, selected coupon,
 * inviter and VIP-goods records. The fields are public, so callers can read or write them
 * directly, and the setters add no checks. Most lists, strings and sub-objects start non-null (""
 * or empty), but notice, selectedCoupon, cert_info, goods and address start null. Getters return
 * the stored objects themselves, so changing a returned list changes this bean.
 */
package net.dravoza.app.ordercomfirm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.common.view.noticeview.NoticeBean;
import net.dravoza.app.pay.bean.MethodBean;

public class OrderConfirmBean implements Serializable {

    /**
     * Java serialization compares this value when reading a stored object, so keep it in step with
     * changes to the serialized field set.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Starts at 0 until set; the same name appears as the int parameter of
     * OrderConfirmManager.payOrder.
     */
    public int cart_sku = 0;
    /**
     * Starts as an empty MoneyBean, so getMoney only returns null after setMoney(null).
     */
    public MoneyBean money = new MoneyBean();
    /**
     * Starts empty, but setPay_way_list replaces the reference, so passing null makes
     * getPay_way_list return null.
     */
    public List<MethodBean> pay_way_list = new ArrayList<MethodBean>();
    /**
     * No default: notice, selectedCoupon and cert_info stay null until set, so readers must
     * null-check them.
     */
    public NoticeBean notice;
    public SelectedCouponBean selectedCoupon;
    /**
     * A primitive int, so it reads 0 when never set.
     */
    public int is_warehouse;
    public CertInfo cert_info;
    /**
     * Defaults to "" rather than null, so string checks on it need no null guard until
     * setMsg(null).
     */
    public String msg = "";
    /**
     * vip_goods and inviter_info are created here, so they are non-null unless replaced with null.
     */
    public List<VIPGoods> vip_goods = new ArrayList<VIPGoods>();
    public InviterInfo inviter_info = new InviterInfo();
    /**
     * Unlike the other lists, goods and address have no initializer and start null.
     */
    public List<OrderConfirmGoods> goods;
    public Address address;

    public MoneyBean getMoney() {
        return money;
    }

    /**
     * Returns the live list, not a copy, so additions by the caller show up in this bean.
     */
    public List<MethodBean> getPay_way_list() {
        return pay_way_list;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public SelectedCouponBean getSelectedCoupon() {
        return selectedCoupon;
    }

    public void setSelectedCoupon(SelectedCouponBean selectedCoupon) {
        this.selectedCoupon = selectedCoupon;
    }

    public int getIs_warehouse() {
        return is_warehouse;
    }

    public CertInfo getCert_info() {
        return cert_info;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCart_sku() {
        return cart_sku;
    }

    public void setCart_sku(int cart_sku) {
        this.cart_sku = cart_sku;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public void setMoney(MoneyBean money) {
        this.money = money;
    }

    public void setPay_way_list(List<MethodBean> pay_way_list) {
        this.pay_way_list = pay_way_list;
    }

    public List<OrderConfirmGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<OrderConfirmGoods> goods) {
        this.goods = goods;
    }

    public void setIs_warehouse(int is_warehouse) {
        this.is_warehouse = is_warehouse;
    }

    public void setCert_info(CertInfo cert_info) {
        this.cert_info = cert_info;
    }

    public List<VIPGoods> getVip_goods() {
        return vip_goods;
    }

    public void setVip_goods(List<VIPGoods> vip_goods) {
        this.vip_goods = vip_goods;
    }

    public InviterInfo getInviter_info() {
        return inviter_info;
    }

    public void setInviter_info(InviterInfo inviter_info) {
        this.inviter_info = inviter_info;
    }

    /**
     * Both strings default to "", so an unset certificate reads as empty text rather than null.
     */
    public static class CertInfo {
        public String tips = "";
        public String cert_no = "";

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getCert_no() {
            return cert_no;
        }

        public void setCert_no(String cert_no) {
            this.cert_no = cert_no;
        }
    }

    /**
     * count and list are separate fields, and nothing here keeps count equal to list.size(), so
     * whoever fills them must keep them in step; limitTips and selectedId start null, while list
     * starts empty.
     */
    public static class Address {
        public int limitNum;//地址上限
        public String limitTips;//达到上限的限制提示
        public int count;//当前地址个数
        public String selectedId;//当前默认地址ID
        public List<AddressInfo> list = new ArrayList<>();

        public int getLimitNum() {
            return limitNum;
        }

        public void setLimitNum(int limitNum) {
            this.limitNum = limitNum;
        }

        public String getLimitTips() {
            return limitTips;
        }

        public void setLimitTips(String limitTips) {
            this.limitTips = limitTips;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getSelectedId() {
            return selectedId;
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        public List<AddressInfo> getList() {
            return list;
        }

        public void setList(List<AddressInfo> list) {
            this.list = list;
        }
    }

    /**
     * 优惠券对象
     */
    public static class SelectedCouponBean {
        /**
         * Every field defaults to a string; hasCoupon is text, not a boolean, starting at "0", so
         * compare it with equals rather than parsing it.
         */
        public String use_condition = "";
        public String hasCoupon = "0";
        /**
         * Holds all coupon IDs in one string rather than a list, so any splitting happens outside
         * this class.
         */
        public String couponIds = "";
        public String count_desc = "";

        public String getUse_condition() {
            return use_condition;
        }

        public void setUse_condition(String use_condition) {
            this.use_condition = use_condition;
        }

        public String getHasCoupon() {
            return hasCoupon;
        }

        public void setHasCoupon(String hasCoupon) {
            this.hasCoupon = hasCoupon;
        }

        public String getCouponIds() {
            return couponIds;
        }

        public void setCouponIds(String couponIds) {
            this.couponIds = couponIds;
        }

        public String getCount_desc() {
            return count_desc;
        }

        public void setCount_desc(String count_desc) {
            this.count_desc = count_desc;
        }

    }

    /**
     * Strings default to "" and ints to 0, so an InviterInfo that was never filled reads as empty
     * text with all flags 0.
     */
    public static class InviterInfo implements Serializable {
        public int is_modify;
        public String intro_text = "";
        public int is_default = 0;
        public String nick_name = "";
        public String avatar = "";
        public int is_show;

        public int getIs_modify() {
            return is_modify;
        }

        public void setIs_modify(int is_modify) {
            this.is_modify = is_modify;
        }

        public String getIntro_text() {
            return intro_text;
        }

        public void setIntro_text(String intro_text) {
            this.intro_text = intro_text;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }
    }

    /**
     * Every field, cprice included, is a String defaulting to "", so numeric values are kept as
     * text and must be parsed by the reader.
     */
    public static class VIPGoods {

        public String goods_id = "";
        public String title = "";
        public String images = "";
        public String vip_title = "";
        public String vip_tips = "";
        public String cprice = "";

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImages() {
            return images;
        }

        public void setImages(String images) {
            this.images = images;
        }

        public String getVip_title() {
            return vip_title;
        }

        public void setVip_title(String vip_title) {
            this.vip_title = vip_title;
        }

        public String getVip_tips() {
            return vip_tips;
        }

        public void setVip_tips(String vip_tips) {
            this.vip_tips = vip_tips;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }
    }
}

/*
 * Models the whole shopping-bag result: cart-wide counts and totals, a notice, a warehouse tip and
 * the list of goods lines, each a GoodsListBean. Each line links to a FlashsaleBean, an IconBean
 * and an activity bean reused from the goods-detail model. Every type declared here is a holder
 * with getters and setters and no behaviour, so it only returns what a caller stored. String and
 * object fields start non-null (empty strings, fresh beans, an empty ArrayList), except
 * empty_jump_url, which stays null until set.
 */
package net.dravoza.app.shoppingcart.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.goodDetail.model.bean.GoodsDetailExtraBean;

/**
 * The nested beans declared here also implement Serializable, because default Java serialization
 * writes every non-transient object field it reaches, and a field whose class is not Serializable
 * makes the write fail.
 */
public class ShoppingBagBean  implements Serializable{
    private int cart_sku_num;//购物车存在多少种商品
    private int invalid_num;//失效宝贝数量
    /**
     * Kept as one string, empty by default; the bean does not split or parse it.
     */
    private String cart_sku = "";//购物车存在的所有商品的属性
    private int selected_sku; //购物车中选中的商品数量
    /**
     * Public and without an initializer, unlike the other fields, so it is null until assigned and
     * can also be written directly without going through setEmpty_jump_url.
     */
    public String empty_jump_url;//空白页的跳转URL
    /**
     * Created up front so getNotice never returns null on a fresh bean; only setNotice(null) can
     * make it null.
     */
    private NoticeBean notice = new NoticeBean();
    /**
     * getGoods_list returns this same list object, not a copy, so adding or removing items through
     * it changes the bean; setGoods_list likewise keeps the caller's list by reference.
     */
    private List<GoodsListBean> goods_list = new ArrayList<>();
    private WareHouseTipsBean wareHouseTips = new WareHouseTipsBean();
    /**
     * The totals are passed through exactly as set; the bean never sums them from goods_list, so
     * they only match the items if the caller sets both consistently.
     */
    private String selected_goods_price = "";//选中商品售价总计
    private String selected_return_money = "";//分享每件商品，用户赚多少钱
    /***************Get/Set************************************************/
    public WareHouseTipsBean getWareHouseTips() {
        return wareHouseTips;
    }

    /**
     * Stores the given reference as-is, including null, which replaces the empty default created
     * at construction.
     */
    public void setWareHouseTips(WareHouseTipsBean wareHouseTips) {
        this.wareHouseTips = wareHouseTips;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public int getInvalid_num() {
        return invalid_num;
    }

    public void setInvalid_num(int invalid_num) {
        this.invalid_num = invalid_num;
    }

    public int getCart_sku_num() {
        return cart_sku_num;
    }

    public void setCart_sku_num(int cart_sku_num) {
        this.cart_sku_num = cart_sku_num;
    }

    public String getCart_sku() {
        return cart_sku;
    }

    public void setCart_sku(String cart_sku) {
        this.cart_sku = cart_sku;
    }

    public int getSelected_sku() {
        return selected_sku;
    }

    public void setSelected_sku(int selected_sku) {
        this.selected_sku = selected_sku;
    }

    public String getEmpty_jump_url() {
        return empty_jump_url;
    }

    public void setEmpty_jump_url(String empty_jump_url) {
        this.empty_jump_url = empty_jump_url;
    }

    public String getSelected_goods_price() {
        return selected_goods_price;
    }

    public void setSelected_goods_price(String selected_goods_price) {
        this.selected_goods_price = selected_goods_price;
    }

    public String getSelected_return_money() {
        return selected_return_money;
    }

    public void setSelected_return_money(String selected_return_money) {
        this.selected_return_money = selected_return_money;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * Notice text and its jump URL, both starting empty, so a fresh NoticeBean can be tested with
     * isEmpty() instead of a null check.
     */
    public static class NoticeBean implements Serializable{
        private String desc = "";
        private String jumpUrl = "";
        /********Get/Set*********************/

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /**********商品Item*****************************************************/
    public static class GoodsListBean extends LevelTypeBean implements Serializable{

        /**
         * One cart line. It extends LevelTypeBean but declares its own level_type and overrides
         * both accessors, so reads and writes through either type reach the field in this class.
         */
        private String cart_id = "";//购物车Id
        /**
         * Both prices are strings, empty by default, with no parsing or comparison here.
         */
        private String oprice = "";
        private String cprice = "";
        private String goods_id = "";
        private String sku_id = "";
        /**
         * Two id/value pairs held as four independent strings; nothing ties an id to its value, so
         * the caller must set each pair together.
         */
        private String av_zid = "";
        private String av_zvalue = "";
        private String av_fid = "";
        private String av_fvalue = "";
        private String title = "";
        private String images = "";
        /**
         * Plain int defaulting to 0; setNum accepts any value, including zero or negatives,
         * without checks.
         */
        private int num;
        /**
         * Starts at 1 while selected starts at 0; both are ints rather than booleans and accept
         * any value.
         */
        private int isRevisability = 1;//商品是否可修改
        private int selected; //商品是否被选中
        private String return_amount = "";
        private String jumpUrl = "";
        private String status_des = "";
        /**
         * Shadows LevelTypeBean.level_type with the same default of 1. Because LevelTypeBean is
         * not Serializable, only this copy is written when the item is serialized, and on reading
         * the inherited field is reset by the base class constructor.
         */
        private int level_type = 1;
        private String type_desc = "";
        private String begin_desc = "";
        /**
         * Stored as a raw long, 0 until set; the bean does no time conversion.
         */
        private long start_time = 0;
        private String activity_id = "";

        /**
         * The nested objects are created up front, so getIcon, getFlashsale and getActivity return
         * non-null on a new item unless a setter replaces them with null.
         */
        private IconBean icon = new IconBean();

        private FlashsaleBean flashsale = new FlashsaleBean();

        /**
         * Reuses the list-item type from the goods-detail model's full-reduction bean, so the cart
         * line and that model share one class for this data.
         */
        private GoodsDetailExtraBean.FullReductionDiscountBean.ListBean activity = new GoodsDetailExtraBean.FullReductionDiscountBean.ListBean();

        public GoodsDetailExtraBean.FullReductionDiscountBean.ListBean getActivity() {
            return activity;
        }

        public void setActivity(GoodsDetailExtraBean.FullReductionDiscountBean.ListBean activity) {
            this.activity = activity;
        }

        public FlashsaleBean getFlashsale() {
            return flashsale;
        }

        public void setFlashsale(FlashsaleBean flashsale) {
            this.flashsale = flashsale;
        }

        /********Get/Set***************************/
        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getStatus_des() {
            return status_des;
        }

        public void setStatus_des(String status_des) {
            this.status_des = status_des;
        }

        /**
         * Returns the shadowing field, so a GoodsListBean held as a LevelTypeBean still reports
         * this value; for example, after setLevel_type(3) through either reference type,
         * getLevel_type() returns 3 through both.
         */
        @Override
        public int getLevel_type() {
            return level_type;
        }

        @Override
        public void setLevel_type(int level_type) {
            this.level_type = level_type;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public int getIsRevisability() {
            return isRevisability;
        }

        public void setIsRevisability(int isRevisability) {
            this.isRevisability = isRevisability;
        }

        public String getOprice() {
            return oprice;
        }

        public void setOprice(String oprice) {
            this.oprice = oprice;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public String getAv_zid() {
            return av_zid;
        }

        public void setAv_zid(String av_zid) {
            this.av_zid = av_zid;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fid() {
            return av_fid;
        }

        public void setAv_fid(String av_fid) {
            this.av_fid = av_fid;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getReturn_amount() {
            return return_amount;
        }

        public void setReturn_amount(String return_amount) {
            this.return_amount = return_amount;
        }

        public int getSelected() {
            return selected;
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }

        public String getType_desc() {
            return type_desc;
        }

        public void setType_desc(String type_desc) {
            this.type_desc = type_desc;
        }

        public String getBegin_desc() {
            return begin_desc;
        }

        public void setBegin_desc(String begin_desc) {
            this.begin_desc = begin_desc;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }
    }
    /**********************************************************************/


    public static class FlashsaleBean implements Serializable{
        /**
         * Flash-sale data for one line. Every string starts empty and lefttime starts at 0; this
         * cprice is separate from GoodsListBean.cprice, and setting one never changes the other.
         */
        private String status = "";
        private String cprice = "";
        private String lefttime_desc = "";
        /**
         * Raw long kept beside its text form lefttime_desc; the bean never derives one from the
         * other, so both must be set.
         */
        private long lefttime = 0;
        private String brokerage = "";
        private String desc_left = "";//热卖价左边描述
        private String desc_right = "";//热卖价右边描述
        private String desc_bottom = "";//热卖描述

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getLefttime_desc() {
            return lefttime_desc;
        }

        public void setLefttime_desc(String lefttime_desc) {
            this.lefttime_desc = lefttime_desc;
        }

        public long getLefttime() {
            return lefttime;
        }

        public void setLefttime(long lefttime) {
            this.lefttime = lefttime;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public String getDesc_left() {
            return desc_left;
        }

        public void setDesc_left(String desc_left) {
            this.desc_left = desc_left;
        }

        public String getDesc_right() {
            return desc_right;
        }

        public void setDesc_right(String desc_right) {
            this.desc_right = desc_right;
        }

        public String getDesc_bottom() {
            return desc_bottom;
        }

        public void setDesc_bottom(String desc_bottom) {
            this.desc_bottom = desc_bottom;
        }
    }

    /**********仓库提示*****************************************************/
    public static class WareHouseTipsBean implements Serializable{

        /**
         * Both fields start empty, so getWareHouseTips on a new cart returns this empty instance
         * rather than null.
         */
        private String title = "";
        private String jump_url = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}

/*
 * Holds a list of goods for the cart, with a has_more_page int, a location string and a user type
 * alongside the items. Each ShoppingGoodsItemBean exposes public fields that callers read or write
 * directly, with getters for only some of them. Items carry raw icon lists next to
 * SpannableStringBuilder fields, which start empty and can be replaced through setters.
 */
package net.dravoza.app.shoppingcart.model.bean;

import android.text.SpannableStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.share.bean.ShareBean;

/**
 * 购物车  商品列表
 */
public class ShoppingGoodsListBean implements Serializable{


    /**
     * Kept as an int, not a boolean; the bean attaches no meaning to its values.
     */
    private int has_more_page;
    private String location = "";
    private int user_type;
    /**
     * getGoods_list hands out this same list, not a copy, and setGoods_list keeps the caller's
     * list by reference.
     */
    private List<ShoppingGoodsItemBean> goods_list = new ArrayList<>();

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public List<ShoppingGoodsItemBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<ShoppingGoodsItemBean> goods_list) {
        this.goods_list = goods_list;
    }

    /****************Item***********************************/
    public static class ShoppingGoodsItemBean extends LevelTypeBean{

        /**
         * Most string fields start empty, but activity_id, seller_id, is_vip, cat_twoid,
         * cat_threeid, cat_topid and scene_id have no initializer and are null until assigned.
         */
        public String tab_id = "";
        public String main_pic = "";
        public String pic = "";
        public String brand_name = "";
        public String banner_pic = "";
        public String title = "";
        public String sale_price = "";
        public String profit = "";
        public String profit_text = "";
        public String goods_id = "";
        public String activity_id;
        public String jump_url = "";
        public int  jump_from;//跳转页面的来源，几号位
        public String seller_id;
        public String is_vip;
        /**
         * Shadows LevelTypeBean.level_type with default 2 instead of 1; the overrides below use
         * this field, so new ShoppingGoodsItemBean().getLevel_type() returns 2 even through a
         * LevelTypeBean reference.
         */
        public int level_type = 2;
        public String level_name = "";
        public String level_bg_color = "";
        public String rank_icon = "";
        public String status_txt = "";
        public IconBean icon = new IconBean();
        public String corner = "";//(角标图标)
        public String sale_txt = "";
        public String level_pic = "";

        @Override
        public int getLevel_type() {
            return level_type;
        }

        @Override
        public void setLevel_type(int level_type) {
            this.level_type = level_type;
        }

        public String activityname = "";

        /**
         * Created up front, so getShare_info returns non-null unless the public field is
         * reassigned.
         */
        public ShareBean share_info = new ShareBean();

        public int status;


        /**
         * Three separate icon lists, each a fresh empty ArrayList; the getters return these same
         * lists, so callers fill them in place.
         */
        public List<IconBean> flag = new ArrayList<>();
        public List<IconBean> flag_extend = new ArrayList<>();
        public List<IconBean> flag_action = new ArrayList<>();

        /**
         * SpannableStringBuilder is Android's mutable styled text. Only flagActionInfo has a
         * getter; the other three are read through the public fields. A setter swaps in a new
         * builder object, so code still holding the old one no longer sees the item's value.
         */
        public SpannableStringBuilder flagInfo = new SpannableStringBuilder();
        public SpannableStringBuilder flagAllInfo = new SpannableStringBuilder();
        public SpannableStringBuilder flagExtendInfo = new SpannableStringBuilder();
        public SpannableStringBuilder flagActionInfo = new SpannableStringBuilder();

        public BaseGoodsListBean.CountryBean country = new BaseGoodsListBean.CountryBean();
        public String cat_twoid;
        public String cat_threeid;
        public String cat_topid;
        public String scene_id;
        public String server_jsonstr = "";//服务器返回的jsonStr

        /**
         * Starts true and has no accessor; it is reachable only as a public field.
         */
        public boolean type5IsLeft = true;


        /***************Get/Set************************************************************/
        public List<IconBean> getFlag_action() {
            return flag_action;
        }
        public String getCorner() {
            return corner;
        }

        public String getPic() {
            return pic;
        }

        public List<IconBean> getFlag() {
            return flag;
        }

        public List<IconBean> getFlag_extend() {
            return flag_extend;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_txt() {
            return status_txt;
        }


        public ShareBean getShare_info() {
            return share_info;
        }

        public void setFlagInfo(SpannableStringBuilder flagInfo) {
            this.flagInfo = flagInfo;
        }

        public void setFlagAllInfo(SpannableStringBuilder flagAllInfo) {
            this.flagAllInfo = flagAllInfo;
        }

        public SpannableStringBuilder getFlagActionInfo() {
            return flagActionInfo;
        }

        public void setFlagActionInfo(SpannableStringBuilder flagActionInfo) {
            this.flagActionInfo = flagActionInfo;
        }

        public void setFlagExtendInfo(SpannableStringBuilder flagExtendInfo) {
            this.flagExtendInfo = flagExtendInfo;
        }

        public String getProfit_text() {
            return profit_text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public String getTitle() {
            return title;
        }

        public String getSale_price() {
            return sale_price;
        }

        public String getProfit() {
            return profit;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getActivityname() {
            return activityname;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public String getServer_jsonstr() {
            return server_jsonstr;
        }
    }

}

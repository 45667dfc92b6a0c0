/*
 * Holds one page of goods-list data as plain mutable objects that fastjson fills from a response's
 * data object, as SubjectGoodsModel does with JSON.parseObject. A JSON key lands in the public
 * field or setter whose name matches it. The outer object carries the goods list with total and
 * paging values. Each GoodsBean nests icon, country, brand, label and share objects, and BrandInfo
 * nests further GoodsBean lists. Fields with an initializer keep a usable default when the
 * response omits their key, while fields without one stay null or zero. No method here computes
 * anything; callers read and overwrite fields directly.
 */
package net.dravoza.app.baseGoodsList.model.bean;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.common.view.iconview.bean.IconBean;
import net.dravoza.app.share.bean.ShareBean;

/**
 * 列表使用的Bean
 */

public class BaseGoodsListBean {
    /**
     * Initialized empty, so a response without goods still yields a list that can be iterated.
     */
    public List<GoodsBean> goods = new ArrayList<>();//商品列表
    /**
     * Count as reported by the server, independent of goods.size(). Nothing here keeps the two in
     * step, so a page holding 20 items can report 200.
     */
    public int total;//商品总数
    /**
     * Kept as an int with no interpretation in this class; it stays 0 when the key is absent.
     */
    public int has_more_page;//是否有下一页

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove entries change this bean's
     * contents.
     */
    public List<GoodsBean> getGoods() {
        return goods;
    }

    /**
     * Stores the given reference as is, so passing null replaces the empty default and later reads
     * of goods get null.
     */
    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One goods item. Fastjson builds one for each entry of goods and of BrandInfo.goods_list, so
     * the same defaults apply at both levels.
     */
    public static class GoodsBean {
        /**
         * String fields with an initializer hold an empty string rather than null when the
         * response lacks their key.
         */
        public String jump_url = "";//跳转地址
        public String main_pic = "";//图片
        public String pic = "";//主图片
        public String brand_name = "";//品牌名称
        public String banner_pic = "";//banner图
        public String title = "";//名称
        /**
         * Price and commission are kept as the strings the server sent, so any arithmetic on them
         * needs parsing first.
         */
        public String sale_price = "";//售价
        public String profit = "";//佣金
        public String profit_text = "";//佣金说明
        /**
         * Primitive ints such as sort, status, level_no_space and jump_from stay 0 when their key
         * is absent.
         */
        public int sort;

        /**
         * Starts as an empty IconBean rather than null, unlike button_show, which has no
         * initializer.
         */
        public IconBean icon = new IconBean();
        public String corner = "";
        public String sale_txt = "";

        /**
         * Raw icon lists from the response; each starts empty, so loops over them need no null
         * check when the key is missing.
         */
        public List<IconBean> flag=new ArrayList<>();
        public List<IconBean> flag_extend=new ArrayList<>();
        public List<IconBean> flag_action=new ArrayList<>();

        /**
         * Start as empty builders rather than null, so readers get empty text if nothing is ever
         * appended. SubjectGoodsModel passes the parsed bean to GoodsListUtils.applyFlagSpans
         * before emitting it.
         */
        public SpannableStringBuilder flagInfo = new SpannableStringBuilder();
        public SpannableStringBuilder flagAllInfo = new SpannableStringBuilder();
        public SpannableStringBuilder flagExtendInfo = new SpannableStringBuilder();
        public SpannableStringBuilder flagActionInfo = new SpannableStringBuilder();


        public String goods_id = "";//商品ID
        public int status;//商品状态
        public String status_txt = "";//商品状态文字
        public String rank_icon = "";
        public String level_pic = "";//等级头像封面图
        public String level_bg_color = "";//等级背景颜色

        public int level_no_space;//是否去除等级与封面头像间的空格
        /**
         * Having no initializer, bursting_label, button_show, brand_info, scene_id, the three
         * category ids, seller_id, activity_id, original_price and is_vip are null whenever the
         * response omits them. Callers must check them before use.
         */
        public BurstingLabel bursting_label;//爆点标签
        public IconBean button_show;
        public String scene_id;
        public String cat_topid;
        public String cat_twoid;
        public String cat_threeid;
        public String seller_id;//卖家ID
        public String level_name = "";//等级名称
        /**
         * Defaults to 2, not 0, when the response has no level_type key.
         */
        public int level_type = 2;//等级类型
        public String tab_id="";

        public String server_jsonstr = "";
        /**
         * Starts as a fresh ShareBean, so share data is non-null even without a share_info key.
         * setShare_info can still store null.
         */
        public ShareBean share_info=new ShareBean();

        /**
         * Defaults to true; only setType5IsLeft or a key with this exact name changes it.
         */
        public boolean type5IsLeft=true;

        /**
         * Starts as an empty CountryBean whose name and logo are empty strings, so country.name
         * can be read without a null check.
         */
        public CountryBean country = new CountryBean();
        public String activityname = "";
        public String activity_id;
        public String original_price;
        public BrandInfo brand_info;

        public int jump_from; // 跳转来源

        public String is_vip;
        public IconBean getButton_show() {
            return button_show;
        }

        public void setButton_show(IconBean button_show) {
            this.button_show = button_show;
        }

        public String getLevel_bg_color() {
            return level_bg_color;
        }

        public void setLevel_bg_color(String level_bg_color) {
            this.level_bg_color = level_bg_color;
        }

        public BurstingLabel getBursting_label() {
            return bursting_label;
        }

        public void setBursting_label(BurstingLabel bursting_label) {
            this.bursting_label = bursting_label;
        }


        public int getLevel_no_space() {
            return level_no_space;
        }

        public void setLevel_no_space(int level_no_space) {
            this.level_no_space = level_no_space;
        }

        public List<IconBean> getFlag_action() {
            return flag_action;
        }


        public BrandInfo getBrand_info() {
            return brand_info;
        }

        public void setBrand_info(BrandInfo brand_info) {
            this.brand_info = brand_info;
        }

        public String getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(String original_price) {
            this.original_price = original_price;
        }

        public String getCat_topid() {
            return cat_topid;
        }

        public void setCat_topid(String cat_topid) {
            this.cat_topid = cat_topid;
        }

        public String getCat_twoid() {
            return cat_twoid;
        }

        public void setCat_twoid(String cat_twoid) {
            this.cat_twoid = cat_twoid;
        }

        public String getCat_threeid() {
            return cat_threeid;
        }

        public void setCat_threeid(String cat_threeid) {
            this.cat_threeid = cat_threeid;
        }

        public String getSeller_id() {
            return seller_id;
        }

        public void setSeller_id(String seller_id) {
            this.seller_id = seller_id;
        }

        public String getScene_id() {
            return scene_id;
        }

        public void setScene_id(String scene_id) {
            this.scene_id = scene_id;
        }

        /**
         * This setter, like the others here, stores the argument as is, with no copy and no null
         * guard. A null argument therefore replaces the non-null default.
         */
        public void setFlag_action(List<IconBean> flag_action) {
            this.flag_action = flag_action;
        }

        public String getTab_id() {
            return tab_id;
        }

        public void setTab_id(String tab_id) {
            this.tab_id = tab_id;
        }

        public CountryBean getCountry() {
            return country;
        }

        public boolean isType5IsLeft() {
            return type5IsLeft;
        }

        public void setType5IsLeft(boolean type5IsLeft) {
            this.type5IsLeft = type5IsLeft;
        }

        public String getCorner() {
            return corner;
        }

        public void setCorner(String corner) {
            this.corner = corner;
        }

        public String getSale_txt() {
            return sale_txt;
        }

        public void setSale_txt(String sale_txt) {
            this.sale_txt = sale_txt;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public List<IconBean> getFlag() {
            return flag;
        }

        public void setFlag(List<IconBean> flag) {
            this.flag = flag;
        }

        public List<IconBean> getFlag_extend() {
            return flag_extend;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setFlag_extend(List<IconBean> flag_extend) {
            this.flag_extend = flag_extend;
        }

        public String getRank_icon() {
            return rank_icon;
        }

        public String getStatus_txt() {
            return status_txt;
        }

        public String getBanner_pic() {
            return banner_pic;
        }

        public void setBanner_pic(String banner_pic) {
            this.banner_pic = banner_pic;
        }

        public void setStatus_txt(String status_txt) {
            this.status_txt = status_txt;
        }

        public void setRank_icon(String rank_icon) {
            this.rank_icon = rank_icon;
        }

        public void setCountry(CountryBean country) {
            this.country = country;
        }

        public String getLevel_pic() {
            return level_pic;
        }

        public void setLevel_pic(String level_pic) {
            this.level_pic = level_pic;
        }


        public ShareBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareBean share_info) {
            this.share_info = share_info;
        }

        /**
         * Getters return the builders themselves, so appending through a returned builder changes
         * the bean's own text.
         */
        public SpannableStringBuilder getFlagInfo() {
            return flagInfo;
        }

        public void setFlagInfo(SpannableStringBuilder flagInfo) {
            this.flagInfo = flagInfo;
        }

        public SpannableStringBuilder getFlagAllInfo() {
            return flagAllInfo;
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

        public SpannableStringBuilder getFlagExtendInfo() {
            return flagExtendInfo;
        }

        public void setFlagExtendInfo(SpannableStringBuilder flagExtendInfo) {
            this.flagExtendInfo = flagExtendInfo;
        }

        public IconBean getIcon() {
            return icon;
        }

        public void setIcon(IconBean icon) {
            this.icon = icon;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public int getLevel_type() {
            return level_type;
        }

        public void setLevel_type(int level_type) {
            this.level_type = level_type;
        }

        public String getProfit_text() {
            return profit_text;
        }

        public void setProfit_text(String profit_text) {
            this.profit_text = profit_text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getMain_pic() {
            return main_pic;
        }

        public void setMain_pic(String main_pic) {
            this.main_pic = main_pic;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSale_price() {
            return sale_price;
        }

        public void setSale_price(String sale_price) {
            this.sale_price = sale_price;
        }

        public String getProfit() {
            return profit;
        }

        public void setProfit(String profit) {
            this.profit = profit;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getActivityname() {
            return activityname;
        }

        public String getActivity_id() {
            return activity_id;
        }

        public void setActivity_id(String activity_id) {
            this.activity_id = activity_id;
        }

        public void setActivityname(String activityname) {
            this.activityname = activityname;
        }

        public String getServer_jsonstr() {
            return server_jsonstr;
        }
        public int getJump_from() {
            return jump_from;
        }
        public void setJump_from(int jump_from) {
            this.jump_from = jump_from;
        }
        public void setServer_jsonstr(String server_jsonstr) {
            this.server_jsonstr = server_jsonstr;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

    }

    /**
     * Brand block attached to a goods item. Its goods_list holds nested GoodsBean items with their
     * own defaults.
     */
    public static class BrandInfo {
        public String jump_url; // 品牌详情跳转地址
        public String img; // 品牌图片
        /**
         * No initializer, so this is null when the key is missing, unlike the outer goods list,
         * which starts empty.
         */
        public List<GoodsBean> goods_list;//品牌下的商品列表

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public List<GoodsBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsBean> goods_list) {
            this.goods_list = goods_list;
        }
    }

    /**
     * Country name and logo as strings that default to empty rather than null, including when the
     * whole CountryBean is the default one created by GoodsBean.
     */
    public static class CountryBean{
        public  String name="";
        public  String logo="";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }
    }
    /**
     * Label data for an item. Every field here lacks an initializer, so the strings are null and
     * range_stime is 0 when their keys are absent.
     */
    public static class BurstingLabel {
        public String text;
        /**
         * Kept as a long, so values beyond the int range fit; this class sets no unit for it.
         */
        public long range_stime;
        public String text_color;
        public String bg_color;
        public String corner_mark;
        /**
         * Kept as the raw string from the response; nothing here parses it into a number.
         */
        public String picture_ratio;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText_color() {
            return text_color;
        }

        public void setText_color(String text_color) {
            this.text_color = text_color;
        }

        public String getBg_color() {
            return bg_color;
        }

        public void setBg_color(String bg_color) {
            this.bg_color = bg_color;
        }

        public String getCorner_mark() {
            return corner_mark;
        }

        public void setCorner_mark(String corner_mark) {
            this.corner_mark = corner_mark;
        }

        public String getPicture_ratio() {
            return picture_ratio;
        }

        public void setPicture_ratio(String picture_ratio) {
            this.picture_ratio = picture_ratio;
        }

        public long getRange_stime() {
            return range_stime;
        }

        public void setRange_stime(long range_stime) {
            this.range_stime = range_stime;
        }
    }
}

/*
 * Holds the parsed home extras in public fields that also have getter and setter pairs, so they
 * can be read or filled either way. Each nested type describes one kind of item. ListBean serves
 * two of the lists and the single ensure banner, while module ads nest their own
 * MultiBlockChildBean pictures. Strings default to empty and numbers to 0, so a reader sees empty
 * text or a zero size rather than null when a key is missing. The setters accept whatever they are
 * given, so passing null replaces the non-null default.
 */
package net.dravoza.app.goodlist.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Home extras ("goods/home_extra_data" data): banners, ensure banner, resource icons, capsule ads,
 * module ads, time tabs and the sign corner picture. Lists start empty and objects non-null, so
 * an omitted key leaves a usable default.
 */
public class GoodsExtraBean {
    /**
     * banner, capsule_ads and ensure_banner all use ListBean, so one entry shape covers three
     * placements: a list each for banner and capsule ads, and a single object for the ensure
     * banner.
     */
    public List<ListBean> banner = new ArrayList<>();
    public ListBean ensure_banner = new ListBean();
    public List<SourceBean> source = new ArrayList<>();
    public List<ListBean> capsule_ads = new ArrayList<>();
    public List<ModuleAdsBean> module_ads = new ArrayList<>();
    public List<TimeTabBean> time_tabs = new ArrayList<>();
    /**
     * sign is a single object, not a list, and its picture size comes as whole-number width and
     * height, unlike the float ratios the other pictures carry.
     */
    public SignBean sign = new SignBean();

    public List<ListBean> getBanner() { return banner; }
    public void setBanner(List<ListBean> banner) { this.banner = banner; }
    public ListBean getEnsure_banner() { return ensure_banner; }
    public void setEnsure_banner(ListBean ensure_banner) { this.ensure_banner = ensure_banner; }
    public List<SourceBean> getSource() { return source; }
    public void setSource(List<SourceBean> source) { this.source = source; }
    public List<ListBean> getCapsule_ads() { return capsule_ads; }
    public void setCapsule_ads(List<ListBean> capsule_ads) { this.capsule_ads = capsule_ads; }
    public List<ModuleAdsBean> getModule_ads() { return module_ads; }
    public void setModule_ads(List<ModuleAdsBean> module_ads) { this.module_ads = module_ads; }
    public List<TimeTabBean> getTime_tabs() { return time_tabs; }
    public void setTime_tabs(List<TimeTabBean> time_tabs) { this.time_tabs = time_tabs; }
    public SignBean getSign() { return sign; }
    public void setSign(SignBean sign) { this.sign = sign; }

    /** A picture with a jump: banner entries, the ensure banner and capsule ads. */
    public static class ListBean {
        /**
         * id and title have no getter or setter, so code reaches them only through the public
         * fields.
         */
        public String id = "";
        public String title = "";
        public String url = "";
        public String jump_url = "";
        public String activityname = "";
        public String server_jsonstr = "";
        /**
         * A float that stays 0 when the key is missing, so any size multiplied by it comes out 0;
         * for example, a width of 1080 times an omitted ratio gives 0.
         */
        public float height_width_rate;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public String getJump_url() { return jump_url; }
        public void setJump_url(String jump_url) { this.jump_url = jump_url; }
        public String getActivityname() { return activityname; }
        public void setActivityname(String activityname) { this.activityname = activityname; }
        public String getServer_jsonstr() { return server_jsonstr; }
        public void setServer_jsonstr(String server_jsonstr) { this.server_jsonstr = server_jsonstr; }
        public float getHeight_width_rate() { return height_width_rate; }
        public void setHeight_width_rate(float height_width_rate) { this.height_width_rate = height_width_rate; }
    }

    /** A resource-position icon. */
    public static class SourceBean {
        /**
         * name has no getter or setter and is read only through the field; jumpUrl is camel case,
         * unlike the jump_url fields of the other types here.
         */
        public String name = "";
        public String icon = "";
        public String jumpUrl = "";
        public float height_width_rate;

        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getJumpUrl() { return jumpUrl; }
        public void setJumpUrl(String jumpUrl) { this.jumpUrl = jumpUrl; }
        public float getHeight_width_rate() { return height_width_rate; }
        public void setHeight_width_rate(float height_width_rate) { this.height_width_rate = height_width_rate; }
    }

    /** A block of absolutely placed pictures; sizes are fractions of the screen width. */
    public static class ModuleAdsBean {
        /**
         * width and height are floats while margin_top is an int, and all three stay 0 when
         * omitted; an omitted child_data leaves an empty list, so a block can hold no pictures at
         * all.
         */
        public float width;
        public float height;
        public int margin_top;
        public List<MultiBlockChildBean> child_data = new ArrayList<>();

        public float getWidth() { return width; }
        public void setWidth(float width) { this.width = width; }
        public float getHeight() { return height; }
        public void setHeight(float height) { this.height = height; }
        public int getMargin_top() { return margin_top; }
        public void setMargin_top(int margin_top) { this.margin_top = margin_top; }
        public List<MultiBlockChildBean> getChild_data() { return child_data; }
        public void setChild_data(List<MultiBlockChildBean> child_data) { this.child_data = child_data; }
    }

    /**
     * One picture inside a ModuleAdsBean block, placed by x and y and sized by width and height,
     * all floats that default to 0; name has no getter or setter.
     */
    public static class MultiBlockChildBean {
        public String id = "";
        public String name = "";
        public String pic_url = "";
        public String jump_url = "";
        public float x;
        public float y;
        public float width;
        public float height;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getPic_url() { return pic_url; }
        public void setPic_url(String pic_url) { this.pic_url = pic_url; }
        public String getJump_url() { return jump_url; }
        public void setJump_url(String jump_url) { this.jump_url = jump_url; }
        public float getX() { return x; }
        public void setX(float x) { this.x = x; }
        public float getY() { return y; }
        public void setY(float y) { this.y = y; }
        public float getWidth() { return width; }
        public void setWidth(float width) { this.width = width; }
        public float getHeight() { return height; }
        public void setHeight(float height) { this.height = height; }
    }

    /**
     * One entry of time_tabs; is_select is an int flag that is 0 when omitted, and nothing in this
     * class ties the flags of different tabs to each other.
     */
    public static class TimeTabBean {
        public String tab_id = "";
        public String tab_txt = "";
        public String time_txt = "";
        public int is_select;

        public String getTab_id() { return tab_id; }
        public void setTab_id(String tab_id) { this.tab_id = tab_id; }
        public String getTab_txt() { return tab_txt; }
        public void setTab_txt(String tab_txt) { this.tab_txt = tab_txt; }
        public String getTime_txt() { return time_txt; }
        public void setTime_txt(String time_txt) { this.time_txt = time_txt; }
        public int getIs_select() { return is_select; }
        public void setIs_select(int is_select) { this.is_select = is_select; }
    }

    /**
     * The sign corner picture with its jump and its size as int pic_width and pic_height, both 0
     * when the server leaves them out.
     */
    public static class SignBean {
        public String pic_url = "";
        public String jump_url = "";
        public int pic_width;
        public int pic_height;

        public String getPic_url() { return pic_url; }
        public void setPic_url(String pic_url) { this.pic_url = pic_url; }
        public String getJump_url() { return jump_url; }
        public void setJump_url(String jump_url) { this.jump_url = jump_url; }
        public int getPic_width() { return pic_width; }
        public void setPic_width(int pic_width) { this.pic_width = pic_width; }
        public int getPic_height() { return pic_height; }
        public void setPic_height(int pic_height) { this.pic_height = pic_height; }
    }
}

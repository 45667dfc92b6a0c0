/*
 * Holds a fan's detail data as parsed from the "data" object of the fans/contribute response. This
 * covers profile strings, counters, a paging flag, recent browsing records in ListBean and tag
 * labels in IconListBean. Private string fields start as empty strings and both lists start empty,
 * so keys missing from the JSON leave usable defaults rather than null. The three public string
 * fields have no initial value and stay null when absent. IconListBean is Parcelable so its tags
 * can travel in a Parcel.
 */
package net.dravoza.app.vip_1700.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FanDetailListBean {
    /**
     * Empty-string defaults mean a view can show these fields without a null check when the server
     * omits them.
     */
    private String avatar = "";
    private String nick_name = "";
    private String qrcode = "";
    private String total_profit = "";
    private String view_count = "";
    private String buy_count = "";
    private String suggest = "";
    private String favorite_cate = "";
    private String mobile = "";
    private String inviter = "";//邀请id
    /**
     * Unlike the private fields, this and the next two public fields have no default, so they are
     * null when the key is missing.
     */
    public String income_tips;//佣金返现规则
    public String buy_money;//购买金额
    public String watch_time;//累计学习时间
    private String watch_icon = "";
    /**
     * Kept as an int rather than a boolean; it reads 0 when the key is absent.
     */
    private int has_more_page;
    private int fans_level;
    /**
     * The default empty list is replaced whenever setList is called, so callers see whatever list
     * the parser supplies.
     */
    private List<ListBean> list = new ArrayList<>();//粉丝最近浏览记录
    private List<IconListBean> icon_list = new ArrayList<>();//粉丝标签

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getTotal_profit() {
        return total_profit;
    }

    public void setTotal_profit(String total_profit) {
        this.total_profit = total_profit;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getBuy_count() {
        return buy_count;
    }

    public void setBuy_count(String buy_count) {
        this.buy_count = buy_count;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getFavorite_cate() {
        return favorite_cate;
    }

    public void setFavorite_cate(String favorite_cate) {
        this.favorite_cate = favorite_cate;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getFans_level() {
        return fans_level;
    }

    public void setFans_level(int fans_level) {
        this.fans_level = fans_level;
    }

    public String getWatch_icon() {
        return watch_icon;
    }

    public void setWatch_icon(String watch_icon) {
        this.watch_icon = watch_icon;
    }

    public List<IconListBean> getIcon_list() {
        return icon_list;
    }

    public void setIcon_list(List<IconListBean> icon_list) {
        this.icon_list = icon_list;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public String getIncome_tips() {
        return income_tips;
    }

    public void setIncome_tips(String income_tips) {
        this.income_tips = income_tips;
    }

    public String getBuy_money() {
        return buy_money;
    }

    public void setBuy_money(String buy_money) {
        this.buy_money = buy_money;
    }

    public String getWatch_time() {
        return watch_time;
    }

    public void setWatch_time(String watch_time) {
        this.watch_time = watch_time;
    }

    /**
     * One browsing record: title, money text, time and picture as strings defaulting to empty. The
     * three is_ fields are ints that read 0 when the key is missing.
     */
    public static class ListBean {
        private String title = "";
        private String money_txt = "";
        private String time = "";
        private String pic = "";
        private int is_cart;
        private int is_favorite;
        private int is_purchase;

        public int getIs_cart() {
            return is_cart;
        }

        public void setIs_cart(int is_cart) {
            this.is_cart = is_cart;
        }

        public int getIs_favorite() {
            return is_favorite;
        }

        public void setIs_favorite(int is_favorite) {
            this.is_favorite = is_favorite;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getIs_purchase() {
            return is_purchase;
        }

        public void setIs_purchase(int is_purchase) {
            this.is_purchase = is_purchase;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMoney_txt() {
            return money_txt;
        }

        public void setMoney_txt(String money_txt) {
            this.money_txt = money_txt;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * A single label; implementing Parcelable lets tag objects be written to and read from a
     * Parcel, for example in a Bundle.
     */
    public static class IconListBean implements Parcelable {

        private String text = "";

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            // Returns 0 because the object holds no file descriptors, only one string.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes only the text field; the Parcel constructor below must read fields back in
            // the same order.
            dest.writeString(this.text);
        }

        /**
         * A public no-argument constructor lets code such as a JSON parser create an empty tag and
         * fill it through setText.
         */
        public IconListBean() {
        }

        protected IconListBean(Parcel in) {
            this.text = in.readString();
        }

        /**
         * CREATOR is the static factory the Parcelable contract requires. It rebuilds tags from a
         * Parcel through the protected constructor, and newArray returns an array of the given
         * size with null elements.
         */
        public static final Parcelable.Creator<IconListBean> CREATOR = new Parcelable.Creator<IconListBean>() {
            @Override
            public IconListBean createFromParcel(Parcel source) {
                return new IconListBean(source);
            }

            @Override
            public IconListBean[] newArray(int size) {
                return new IconListBean[size];
            }
        };
    }
}

/*
 * Holds a fans listing as mutable fields: scalar totals and flags, a list of per-fan entries,
 * filter entries, banner entries, an info block, an income block and share data, with nested
 * static types for each part. Every type here implements Android's Parcelable, so the whole tree
 * can be flattened into a Parcel and rebuilt. The outer writeToParcel writes its own scalars and
 * then hands each nested object or list to that type's writeToParcel. On the way back, the CREATOR
 * calls the Parcel constructor, which reads everything back. Each read must come in exactly the
 * order of its matching write. Getters and setters pass values straight through with no checks.
 */
package net.dravoza.app.vip.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

/**
 * Most fields start as an empty string, zero, an empty list or a fresh object, so a bean built
 * with the no-arg constructor returns no null from most getters until a setter or a parcel puts
 * one there; income_column_fans has no initializer and starts null.
 */
public class FansListBean implements Parcelable {

    private int is_shoper;
    /**
     * Amounts here are kept as text and nothing in this class parses them, so whatever format a
     * setter or the parcel supplies comes back unchanged.
     */
    private String total = "";
    private String today = "";
    private String count_info = "";//新替换累计收益，和昨日收益
    private String income_tips = "";//提成文档
    private int week;
    private int month;
    private int has_more_page;
    private int vip_total;//外层：vip粉丝总数
    private int normal_total;//外层：初级粉丝总数
    /**
     * Public and also reachable through getTutor_fav_number and setTutor_fav_number; both routes
     * touch the same field, which is the last value in the parcel.
     */
    public int tutor_fav_number;

    /**
     * Returns null until setIncome_column_fans is called or a parcel supplies a value, because the
     * field has no initializer.
     */
    public FansIncomeInfo getIncome_column_fans() {
        return income_column_fans;
    }

    public void setIncome_column_fans(FansIncomeInfo income_column_fans) {
        this.income_column_fans = income_column_fans;
    }

    /**
     * Declared after its own accessors; it is parceled sixteenth, after income_tips and before
     * tutor_fav_number.
     */
    public FansIncomeInfo income_column_fans;
    /**
     * Typed as the external ShareBean rather than the nested ShareInfoBean, so it is rebuilt with
     * ShareBean's class loader in the Parcel constructor.
     */
    private ShareBean share_info = new ShareBean();
    /**
     * Each element is flattened through FansDataBean.writeToParcel when the outer bean is
     * parceled, and list order is kept across the round trip.
     */
    private List<FansDataBean> fans_data = new ArrayList<>();
    private List<FilterListBean> filter_list = new ArrayList<>();
    private InfoBean info = new InfoBean();
    private List<BannerListBean> banner_list = new ArrayList<>();

    public String getCount_info() {
        return count_info;
    }

    public void setCount_info(String count_info) {
        this.count_info = count_info;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getVip_total() {
        return vip_total;
    }

    public void setVip_total(int vip_total) {
        this.vip_total = vip_total;
    }

    public int getNormal_total() {
        return normal_total;
    }

    public void setNormal_total(int normal_total) {
        this.normal_total = normal_total;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getIs_shoper() {
        return is_shoper;
    }

    public void setIs_shoper(int is_shoper) {
        this.is_shoper = is_shoper;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    /**
     * Stored as an int rather than a boolean; this class attaches no meaning to particular values.
     */
    public int getHas_more_page() {
        return has_more_page;
    }

    public int getTutor_fav_number() {
        return tutor_fav_number;
    }

    public void setTutor_fav_number(int tutor_fav_number) {
        this.tutor_fav_number = tutor_fav_number;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    /**
     * Returns the stored list itself rather than a copy, so items a caller adds or removes change
     * this bean and what it later writes to a parcel.
     */
    public List<FansDataBean> getFans_data() {
        return fans_data;
    }

    /**
     * Keeps the caller's list reference; passing null makes the field null, and writeTypedList
     * then writes a null marker, so the rebuilt copy also holds null instead of an empty list.
     */
    public void setFans_data(List<FansDataBean> fans_data) {
        this.fans_data = fans_data;
    }

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerListBean> banner_list) {
        this.banner_list = banner_list;
    }

    public String getIncome_tips() {
        return income_tips;
    }

    public void setIncome_tips(String income_tips) {
        this.income_tips = income_tips;
    }

    public List<FilterListBean> getFilter_list() {
        return filter_list;
    }

    public void setFilter_list(List<FilterListBean> filter_list) {
        this.filter_list = filter_list;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Of its twelve fields, only eight go through writeToParcel and the Parcel constructor;
     * share_platform, wxshare_type, qrcode_sub_title and qrcode_icon are never written, so a copy
     * rebuilt from a parcel keeps their initializer values.
     */
    public static class ShareInfoBean implements Parcelable {
        /**
         * share_sub_title : string
         * share_sub_content : string
         * share_webpager_url : string
         * qrcode_sub_title : string
         * qrcode_icon : string
         */

        private String share_title = "";
        private String share_content = "";
        private String appid = "";
        private String share_url = "";
        private String share_sub_title = "";
        private String share_sub_content = "";
        private String share_webpager_url = "";
        private String share_image = "";
        /**
         * This field and the three after it are left out of the parcel, so values set here are
         * lost when the object crosses a parcel.
         */
        private String share_platform = "";
        private int wxshare_type = 0;
        private String qrcode_sub_title = "";
        private String qrcode_icon = "";


        public ShareInfoBean() {
        }

        /**
         * Field initializers run before this body, so each read overwrites its default;
         * share_image is read fifth, right after share_url, matching writeToParcel rather than
         * declaration order.
         */
        protected ShareInfoBean(Parcel in) {
            share_title = in.readString();
            share_content = in.readString();
            appid = in.readString();
            share_url = in.readString();
            share_image = in.readString();
            share_sub_title = in.readString();
            share_sub_content = in.readString();
            share_webpager_url = in.readString();
        }

        public String getShare_platform() {
            return share_platform;
        }

        public void setShare_platform(String share_platform) {
            this.share_platform = share_platform;
        }

        public int getWxshare_type() {
            return wxshare_type;
        }

        public void setWxshare_type(int wxshare_type) {
            this.wxshare_type = wxshare_type;
        }


        public String getQrcode_sub_title() {
            return qrcode_sub_title;
        }

        public void setQrcode_sub_title(String qrcode_sub_title) {
            this.qrcode_sub_title = qrcode_sub_title;
        }

        public String getQrcode_icon() {
            return qrcode_icon;
        }

        public void setQrcode_icon(String qrcode_icon) {
            this.qrcode_icon = qrcode_icon;
        }


        public String getShare_sub_title() {
            return share_sub_title;
        }

        public void setShare_sub_title(String share_sub_title) {
            this.share_sub_title = share_sub_title;
        }

        public String getShare_sub_content() {
            return share_sub_content;
        }

        public void setShare_sub_content(String share_sub_content) {
            this.share_sub_content = share_sub_content;
        }

        public String getShare_webpager_url() {
            return share_webpager_url;
        }

        public void setShare_webpager_url(String share_webpager_url) {
            this.share_webpager_url = share_webpager_url;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_content() {
            return share_content;
        }

        public void setShare_content(String share_content) {
            this.share_content = share_content;
        }

        public String getAppid() {
            return appid;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_image() {
            return share_image;
        }

        public void setShare_image(String share_image) {
            this.share_image = share_image;
        }

        /**
         * Returning 0 tells the framework the flattened data holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order is share_title, share_content, appid, share_url, share_image, then the
            // three sub fields; changing it without changing the Parcel constructor the same way
            // shifts every later string into the wrong field.
            dest.writeString(share_title);
            dest.writeString(share_content);
            dest.writeString(appid);
            dest.writeString(share_url);
            dest.writeString(share_image);
            dest.writeString(share_sub_title);
            dest.writeString(share_sub_content);
            dest.writeString(share_webpager_url);
        }

        /**
         * Android finds this public static field by the name CREATOR when unparceling;
         * createFromParcel simply delegates to the protected Parcel constructor.
         */
        public static final Creator<ShareInfoBean> CREATOR = new Creator<ShareInfoBean>() {
            @Override
            public ShareInfoBean createFromParcel(Parcel in) {
                return new ShareInfoBean(in);
            }

            @Override
            public ShareInfoBean[] newArray(int size) {
                // Returns an array of the requested size with every slot null, for use when a
                // typed array of these beans is read.
                return new ShareInfoBean[size];
            }
        };
    }

    /**
     * Two fields, parceled as an int and then a string; the sample in the comment below shows one
     * entry's shape.
     */
    public static class FilterListBean implements Parcelable {

        /**
         * type : 1
         * text : 全部粉丝
         */

        private int type = 0;
        private String text = "";

        public FilterListBean() {
        }

        /**
         * Reads the int before the string, mirroring writeToParcel; swapping them would misread
         * the parcel.
         */
        protected FilterListBean(Parcel in) {
            type = in.readInt();
            text = in.readString();
        }

        /**
         * Passed to createTypedArrayList in the outer Parcel constructor to rebuild each element
         * of filter_list.
         */
        public static final Creator<FilterListBean> CREATOR = new Creator<FilterListBean>() {
            @Override
            public FilterListBean createFromParcel(Parcel in) {
                return new FilterListBean(in);
            }

            @Override
            public FilterListBean[] newArray(int size) {
                return new FilterListBean[size];
            }
        };

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(text);
        }
    }

    /**
     * Element type of FansDataBean.icon_list, parceled as text and then disable.
     */
    public static class IconListBean implements Parcelable {
        /**
         * text : string
         * disable : 0
         */

        private String text = "";
        /**
         * Public and also behind getDisable and setDisable; both reach the same int, which
         * defaults to 0.
         */
        public int disable;

        public IconListBean() {
        }

        protected IconListBean(Parcel in) {
            text = in.readString();
            disable = in.readInt();
        }

        /**
         * Used by FansDataBean's Parcel constructor through createTypedArrayList to rebuild
         * icon_list element by element.
         */
        public static final Creator<IconListBean> CREATOR = new Creator<IconListBean>() {
            @Override
            public IconListBean createFromParcel(Parcel in) {
                return new IconListBean(in);
            }

            @Override
            public IconListBean[] newArray(int size) {
                return new IconListBean[size];
            }
        };

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getDisable() {
            return disable;
        }

        public void setDisable(int disable) {
            this.disable = disable;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeInt(disable);
        }
    }

    /**
     * All twenty-two fields are parceled, but tel and type are written last, after icon_list and
     * share_btn, even though they are declared before them.
     */
    public static class FansDataBean implements Parcelable {

        /**
         * weixin_pic :
         * is_vip : 0
         * income : 5
         * order_success : 0
         * vip_time :
         * open_enable : 0
         * expire_time :
         * try_date :
         * view_count : 9
         * buy_count : 0
         * suggest : string
         * watch_icon : string
         * icon_list : [{"text":"string","disable":0}]
         * share_btn : {"text":"string","jump_url":"string"}
         * <p>
         * money_text:金额 :￥xxx
         */
        private String uid = "";
        private String nickname = "";
        private String avatar = "";
        private String weixin_pic = "";
        /**
         * Held as a string, while fans_level, view_count and buy_count are ints, so comparisons on
         * it must be done on text.
         */
        private String is_vip = "";
        private int fans_level = 0;
        private String income = "";
        private String money_text = "";//金额 ：￥xxx
        private String order_success = "";
        private String vip_time = "";
        private String open_enable = "";
        private String expire_time = "";
        private String try_date = "";
        private int view_count = 0;
        private int buy_count = 0;
        private String suggest = "";
        private String watch_icon = "";
        private String income_tips = "";
        /**
         * No initializer, so it is null until set; writeString and readString carry null through a
         * parcel unchanged.
         */
        public String tel;
        public int type; //type 1:抽成用户列表  2：推广用户列表  3：店长列表  4：掌柜列表  5：合伙人列表 7：掌柜列表首页

        /**
         * Rebuilt with createTypedArrayList from IconListBean.CREATOR; if a null list was written,
         * the rebuilt field is null rather than empty.
         */
        private List<IconListBean> icon_list = new ArrayList<>();
        /**
         * Public and initialized to an empty ShareBtn, whose own two strings are still null.
         */
        public ShareBtn share_btn = new ShareBtn();

        public FansDataBean() {
        }

        /**
         * Reads strictly in writeToParcel's order: eighteen scalar values, then icon_list, then
         * share_btn, then tel and type.
         */
        protected FansDataBean(Parcel in) {
            uid = in.readString();
            nickname = in.readString();
            avatar = in.readString();
            weixin_pic = in.readString();
            is_vip = in.readString();
            fans_level = in.readInt();
            income = in.readString();
            money_text = in.readString();
            order_success = in.readString();
            vip_time = in.readString();
            open_enable = in.readString();
            expire_time = in.readString();
            try_date = in.readString();
            view_count = in.readInt();
            buy_count = in.readInt();
            suggest = in.readString();
            watch_icon = in.readString();
            income_tips = in.readString();
            // Consumes the element count and then each IconListBean that writeTypedList produced.
            icon_list = in.createTypedArrayList(IconListBean.CREATOR);
            // writeParcelable records the class name before the contents, so a loader that can see
            // ShareBtn is needed; a null share_btn written earlier is read back as null.
            share_btn = in.readParcelable(ShareBtn.class.getClassLoader());
            // tel and type sit at the end of both methods; a new field must be added at the same
            // position in each, or every value after it is misread.
            tel = in.readString();
            type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uid);
            dest.writeString(nickname);
            dest.writeString(avatar);
            dest.writeString(weixin_pic);
            dest.writeString(is_vip);
            dest.writeInt(fans_level);
            dest.writeString(income);
            dest.writeString(money_text);
            dest.writeString(order_success);
            dest.writeString(vip_time);
            dest.writeString(open_enable);
            dest.writeString(expire_time);
            dest.writeString(try_date);
            dest.writeInt(view_count);
            dest.writeInt(buy_count);
            dest.writeString(suggest);
            dest.writeString(watch_icon);
            dest.writeString(income_tips);
            // Writes the list size and then each element through IconListBean.writeToParcel; a
            // null list becomes a negative size marker.
            dest.writeTypedList(icon_list);
            // The incoming flags are forwarded so the nested write sees the same context as this
            // one.
            dest.writeParcelable(share_btn, flags);
            dest.writeString(tel);
            dest.writeInt(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Passed to createTypedArrayList in the outer Parcel constructor, so it rebuilds every
         * entry of fans_data.
         */
        public static final Creator<FansDataBean> CREATOR = new Creator<FansDataBean>() {
            @Override
            public FansDataBean createFromParcel(Parcel in) {
                return new FansDataBean(in);
            }

            @Override
            public FansDataBean[] newArray(int size) {
                return new FansDataBean[size];
            }
        };

        public String getMoney_text() {
            return money_text;
        }

        public void setMoney_text(String money_text) {
            this.money_text = money_text;
        }

        public int getFans_level() {
            return fans_level;
        }

        public void setFans_level(int fans_level) {
            this.fans_level = fans_level;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getWeixin_pic() {
            return weixin_pic;
        }

        public void setWeixin_pic(String weixin_pic) {
            this.weixin_pic = weixin_pic;
        }

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

        public String getIncome() {
            return income;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }


        public void setIncome(String income) {
            this.income = income;
        }

        public String getOrder_success() {
            return order_success;
        }

        public void setOrder_success(String order_success) {
            this.order_success = order_success;
        }

        public String getVip_time() {
            return vip_time;
        }

        public void setVip_time(String vip_time) {
            this.vip_time = vip_time;
        }

        public String getOpen_enable() {
            return open_enable;
        }

        public void setOpen_enable(String open_enable) {
            this.open_enable = open_enable;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getTry_date() {
            return try_date;
        }

        public void setTry_date(String try_date) {
            this.try_date = try_date;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public int getView_count() {
            return view_count;
        }

        public void setView_count(int view_count) {
            this.view_count = view_count;
        }

        public int getBuy_count() {
            return buy_count;
        }

        public void setBuy_count(int buy_count) {
            this.buy_count = buy_count;
        }

        public String getSuggest() {
            return suggest;
        }

        public void setSuggest(String suggest) {
            this.suggest = suggest;
        }

        public String getWatch_icon() {
            return watch_icon;
        }

        public void setWatch_icon(String watch_icon) {
            this.watch_icon = watch_icon;
        }

        public String getIncome_tips() {
            return income_tips;
        }

        public void setIncome_tips(String income_tips) {
            this.income_tips = income_tips;
        }

        public List<IconListBean> getIcon_list() {
            return icon_list;
        }

        public void setIcon_list(List<IconListBean> icon_list) {
            this.icon_list = icon_list;
        }

        public ShareBtn getShare_btn() {
            return share_btn;
        }

        public void setShare_btn(ShareBtn share_btn) {
            this.share_btn = share_btn;
        }

    }

    /**
     * Nested inside FansDataBean through its share_btn field; both strings lack initializers and
     * start null.
     */
    public static class ShareBtn implements Parcelable {
        /**
         * text : string
         * jump_url : string
         */

        public String text;
        public String jump_url;

        public ShareBtn() {
        }

        /**
         * Reads text before jump_url, the same order writeToParcel uses.
         */
        protected ShareBtn(Parcel in) {
            text = in.readString();
            jump_url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(text);
            dest.writeString(jump_url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Found by the class-loader lookup in FansDataBean's readParcelable call when share_btn is
         * rebuilt.
         */
        public static final Creator<ShareBtn> CREATOR = new Creator<ShareBtn>() {
            @Override
            public ShareBtn createFromParcel(Parcel in) {
                return new ShareBtn(in);
            }

            @Override
            public ShareBtn[] newArray(int size) {
                return new ShareBtn[size];
            }
        };

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }


    /**
     * Held by the outer info field; its share_info is written with writeParcelable and read with
     * ShareBean's class loader.
     */
    public static class InfoBean implements Parcelable {

        private String banner = "";
        private String invite_code = "";
        private String rules = "";
        /**
         * Unlike the outer bean's share_info, this field has no initializer, so getShare_info
         * returns null until it is set or read from a parcel.
         */
        private ShareBean share_info;

        public InfoBean() {
        }

        protected InfoBean(Parcel in) {
            banner = in.readString();
            invite_code = in.readString();
            rules = in.readString();
            // Reads back what writeParcelable wrote in writeToParcel, including a null if
            // share_info was still unset.
            share_info = in.readParcelable(ShareBean.class.getClassLoader());
        }

        /**
         * Found by the outer readParcelable call, which resolves this class through InfoBean's
         * class loader.
         */
        public static final Creator<InfoBean> CREATOR = new Creator<InfoBean>() {
            @Override
            public InfoBean createFromParcel(Parcel in) {
                return new InfoBean(in);
            }

            @Override
            public InfoBean[] newArray(int size) {
                return new InfoBean[size];
            }
        };

        public String getBanner() {
            return banner;
        }

        public void setBanner(String banner) {
            this.banner = banner;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getRules() {
            return rules;
        }

        public void setRules(String rules) {
            this.rules = rules;
        }

        public ShareBean getShare_info() {
            return share_info;
        }

        public void setShare_info(ShareBean share_info) {
            this.share_info = share_info;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(banner);
            dest.writeString(invite_code);
            dest.writeString(rules);
            dest.writeParcelable(share_info, flags);
        }
    }

    /**
     * Element type of banner_list, parceled as pic, jump_url, rate and item, in that order.
     */
    public static class BannerListBean implements Parcelable {
        private String pic = "";
        private String jump_url = "";
        /**
         * Defaults to 1 rather than 0, so a banner built with the no-arg constructor reports a
         * rate of 1 until setRate is called; writeFloat and readFloat carry the value through a
         * parcel unchanged.
         */
        private float rate = 1;
        /**
         * Public with no initializer, so it is null unless set; it is the last value in this
         * type's parcel.
         */
        public String item;

        public BannerListBean() {
        }

        protected BannerListBean(Parcel in) {
            pic = in.readString();
            jump_url = in.readString();
            rate = in.readFloat();
            // Reads the float between the two leading strings and item, matching the writes in
            // writeToParcel.
            item = in.readString();
        }

        public static final Creator<BannerListBean> CREATOR = new Creator<BannerListBean>() {
            @Override
            public BannerListBean createFromParcel(Parcel in) {
                return new BannerListBean(in);
            }

            @Override
            public BannerListBean[] newArray(int size) {
                return new BannerListBean[size];
            }
        };

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public float getRate() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public String getItem() {
            return item;
        }

        public void setItem(String item) {
            this.item = item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pic);
            dest.writeString(jump_url);
            dest.writeFloat(rate);
            dest.writeString(item);
        }
    }

    /**
     * Leaves every field at its initializer value, so the lists start empty and info and
     * share_info start as fresh objects.
     */
    public FansListBean() {
    }

    /**
     * Reads seventeen values: nine scalars, then share_info, fans_data, filter_list, banner_list,
     * info, income_tips, income_column_fans and tutor_fav_number; income_tips comes fifteenth here
     * though it is declared fifth.
     */
    protected FansListBean(Parcel in) {
        is_shoper = in.readInt();
        total = in.readString();
        today = in.readString();
        count_info = in.readString();
        week = in.readInt();
        month = in.readInt();
        has_more_page = in.readInt();
        vip_total = in.readInt();
        normal_total = in.readInt();
        // The class loader passed must be able to resolve the class name that writeParcelable
        // recorded; a null share_info written earlier is read back as null.
        share_info = in.readParcelable(ShareBean.class.getClassLoader());
        // Each list is rebuilt with its element type's CREATOR, and a null list written earlier
        // comes back null, replacing the empty default.
        fans_data = in.createTypedArrayList(FansDataBean.CREATOR);
        filter_list = in.createTypedArrayList(FilterListBean.CREATOR);
        // banner_list is read before info because writeToParcel writes it first, even though info
        // is declared first among the fields.
        banner_list = in.createTypedArrayList(BannerListBean.CREATOR);
        info = in.readParcelable(InfoBean.class.getClassLoader());
        income_tips = in.readString();
        // Rebuilt with FansIncomeInfo's loader; it stays null if nothing was ever set before
        // writing.
        income_column_fans = in.readParcelable(FansIncomeInfo.class.getClassLoader());
        tutor_fav_number = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in exactly the order the Parcel constructor reads, with nested objects and lists
     * delegated to their own writeToParcel methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_shoper);
        dest.writeString(total);
        dest.writeString(today);
        dest.writeString(count_info);
        dest.writeInt(week);
        dest.writeInt(month);
        dest.writeInt(has_more_page);
        dest.writeInt(vip_total);
        dest.writeInt(normal_total);
        // The caller's flags are forwarded to every nested writeParcelable call so nested objects
        // are written under the same flags.
        dest.writeParcelable(share_info, flags);
        // Writes the size of each list followed by its elements; a null list is written as a
        // negative marker, which reads back as null.
        dest.writeTypedList(fans_data);
        dest.writeTypedList(filter_list);
        dest.writeTypedList(banner_list);
        dest.writeParcelable(info, flags);
        dest.writeString(income_tips);
        dest.writeParcelable(income_column_fans, flags);
        dest.writeInt(tutor_fav_number);
    }

    /**
     * Looked up by name when a FansListBean is read from a parcel; createFromParcel delegates to
     * the protected Parcel constructor above.
     */
    public static final Parcelable.Creator<FansListBean> CREATOR = new Parcelable.Creator<FansListBean>() {
        @Override
        public FansListBean createFromParcel(Parcel in) {
            return new FansListBean(in);
        }

        @Override
        public FansListBean[] newArray(int size) {
            return new FansListBean[size];
        }
    };

    /**
     * Held by the outer income_column_fans field; its Parcel constructor is public while the other
     * nested types keep theirs protected.
     */
    public static class FansIncomeInfo implements Parcelable {
        /**
         * Both fields are public with no initializers, so they start null, and writeString and
         * readString carry null through unchanged.
         */
        public String title;
        public String amount;

        public FansIncomeInfo() {
        }

        /**
         * Reads title before amount, matching the write order in writeToParcel.
         */
        public FansIncomeInfo(Parcel in) {
            title = in.readString();
            amount = in.readString();
        }

        public static final Creator<FansIncomeInfo> CREATOR = new Creator<FansIncomeInfo>() {
            @Override
            public FansIncomeInfo createFromParcel(Parcel in) {
                return new FansIncomeInfo(in);
            }

            @Override
            public FansIncomeInfo[] newArray(int size) {
                return new FansIncomeInfo[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(amount);
        }
    }
}

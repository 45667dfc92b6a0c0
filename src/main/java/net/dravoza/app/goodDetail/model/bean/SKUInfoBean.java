/*
 * Holds the data behind a product's SKU choice: product-level info, the SKU list, flash-sale
 * details, button texts, a toast string, an award block, and five string-keyed lookup maps of
 * SkuBean entries. Nothing here fills the maps or computes a value; the no-argument constructor
 * sets up empty insertion-ordered maps and empty nested beans, and other code reads and writes
 * them through accessors and public fields. Every bean implements Parcelable, and each
 * writeToParcel writes its fields in a fixed sequence that its protected Parcel constructor reads
 * back in the same sequence. The outer class hands each nested bean to that bean's own
 * writeToParcel and CREATOR. The maps go through Java serialization instead, which requires
 * SkuBean to be Serializable.
 */
package net.dravoza.app.goodDetail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class SKUInfoBean implements Parcelable {
    /**
     * Maps each key to one SkuBean, where zavAllValueMap and favllValueMap map a key to a list. No
     * code in this class adds entries. The constructor stores an empty LinkedHashMap, so iteration
     * follows insertion order even though the declared type is HashMap. The setter or the Parcel
     * constructor can replace it with any HashMap, or with null.
     */
    public HashMap<String, SKUInfoBean.SkuBean> AllSkuMap;//key颜色en+尺寸se

    /**
     * List-valued index, so one key can hold several SkuBean entries. Like the other maps, it
     * starts as an empty LinkedHashMap and is filled outside this class.
     */
    public HashMap<String, List<SKUInfoBean.SkuBean>> zavAllValueMap;//key颜色
    public HashMap<String, List<SKUInfoBean.SkuBean>> favllValueMap;//key尺寸

    /**
     * Single-valued counterpart of zavAllValueMap. When a second entry is put under an existing
     * key, it replaces the first.
     */
    public HashMap<String, SKUInfoBean.SkuBean> zavNameMap;//key颜色
    public HashMap<String, SKUInfoBean.SkuBean> favNameMap;//key尺寸
    /**
     * Returns the stored map itself, so callers that add entries change this bean's state
     * directly.
     */
    public HashMap<String, SKUInfoBean.SkuBean> getAllSkuMap() {
        return AllSkuMap;
    }

    public void setAllSkuMap(HashMap<String, SKUInfoBean.SkuBean> allSkuMap) {
        AllSkuMap = allSkuMap;
    }

    public HashMap<String, List<SKUInfoBean.SkuBean>> getZavAllValueMap() {
        return zavAllValueMap;
    }

    public void setZavAllValueMap(HashMap<String, List<SKUInfoBean.SkuBean>> zavAllValueMap) {
        this.zavAllValueMap = zavAllValueMap;
    }

    public HashMap<String, List<SKUInfoBean.SkuBean>> getFavllValueMap() {
        return favllValueMap;
    }

    public void setFavllValueMap(HashMap<String, List<SKUInfoBean.SkuBean>> favllValueMap) {
        this.favllValueMap = favllValueMap;
    }

    /**
     * Set by the field initializer, so every construction path has a non-null AwardInfo before any
     * constructor body runs. The Parcel constructor then overwrites it with whatever was parceled.
     */
    public AwardInfo burst_reward = new AwardInfo();
    private SKUInfoBean.InfoBean info;
    private List<SKUInfoBean.SkuBean> sku;
    private FlashsaleBean flashsale;
    /**
     * Starts as an empty string rather than null. A value read back from a Parcel can still be
     * null if null was written.
     */
    private String toast_info = "";
    private ButtonTextBean button_text;
    /**
     * Five display strings with no initializers, so a new AwardInfo returns null from every getter
     * until a setter or a Parcel read fills it.
     */
    public static class AwardInfo implements Parcelable {
        public String icon,title,jump_url,btitle,desc;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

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

        public String getBtitle() {
            return btitle;
        }

        public void setBtitle(String btitle) {
            this.btitle = btitle;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes in declaration order, and the Parcel constructor reads in the same order.
            // Adding a field means adding it at the same position in both.
            dest.writeString(this.icon);
            dest.writeString(this.title);
            dest.writeString(this.jump_url);
            dest.writeString(this.btitle);
            dest.writeString(this.desc);
        }

        public AwardInfo() {
        }

        /**
         * Protected, so outside code builds instances from a Parcel through CREATOR. The
         * readString calls pair one-to-one with the writeString calls above.
         */
        protected AwardInfo(Parcel in) {
            this.icon = in.readString();
            this.title = in.readString();
            this.jump_url = in.readString();
            this.btitle = in.readString();
            this.desc = in.readString();
        }

        /**
         * Parcel.readParcelable locates this public static field by name to rebuild an AwardInfo.
         * Without it, unparceling burst_reward fails.
         */
        public static final Creator<AwardInfo> CREATOR = new Creator<AwardInfo>() {
            @Override
            public AwardInfo createFromParcel(Parcel source) {
                return new AwardInfo(source);
            }

            @Override
            public AwardInfo[] newArray(int size) {
                return new AwardInfo[size];
            }
        };
    }
    /**
     * Field initializers have already set burst_reward and toast_info. After this body, every
     * object field of the outer bean is non-null, so callers can use the maps, info, sku,
     * flashsale and button_text without null checks. That guarantee does not hold after the Parcel
     * constructor.
     */
    public SKUInfoBean() {
        zavNameMap = new LinkedHashMap<>();
        favNameMap = new LinkedHashMap<>();
        zavAllValueMap = new LinkedHashMap<>();
        favllValueMap = new LinkedHashMap<>();
        AllSkuMap = new LinkedHashMap<>();
        info = new InfoBean();
        sku = new ArrayList<>();
        flashsale = new FlashsaleBean();
        button_text = new ButtonTextBean();
    }

    /**
     * Declared with the short SkuBean name, which resolves to the same nested type as
     * SKUInfoBean.SkuBean in the other accessors.
     */
    public HashMap<String, SkuBean> getZavNameMap() {
        return zavNameMap;
    }

    public void setZavNameMap(HashMap<String, SkuBean> zavNameMap) {
        this.zavNameMap = zavNameMap;
    }

    public HashMap<String, SkuBean> getFavNameMap() {
        return favNameMap;
    }

    public void setFavNameMap(HashMap<String, SkuBean> favNameMap) {
        this.favNameMap = favNameMap;
    }

    public FlashsaleBean getFlashsale() {
        return flashsale;
    }

    public void setFlashsale(FlashsaleBean flashsale) {
        this.flashsale = flashsale;
    }


    public SKUInfoBean.InfoBean getInfo() {
        return info;
    }

    public void setInfo(SKUInfoBean.InfoBean info) {
        this.info = info;
    }

    public List<SKUInfoBean.SkuBean> getSku() {
        return sku;
    }

    public void setSku(List<SKUInfoBean.SkuBean> sku) {
        this.sku = sku;
    }

    public ButtonTextBean getButton_text() {
        return button_text;
    }

    public void setButton_text(ButtonTextBean button_text) {
        this.button_text = button_text;
    }

    public String getToast_info() {
        return toast_info;
    }

    public void setToast_info(String toast_info) {
        this.toast_info = toast_info;
    }

    /**
     * Zero means the parceled content carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor below. Each of the eleven
     * values must be read back at the same position and with the matching reader, or every value
     * after it is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable runs standard Java serialization over the whole map graph. Each
        // SkuBean goes in with all its non-transient fields, not through its writeToParcel. Every
        // list value in the two list maps must also be Serializable at runtime, as ArrayList is.
        // Standard serialization records the runtime class, so a LinkedHashMap is read back as a
        // LinkedHashMap.
        dest.writeSerializable(this.zavNameMap);
        dest.writeSerializable(this.favNameMap);
        dest.writeSerializable(this.zavAllValueMap);
        dest.writeSerializable(this.favllValueMap);
        dest.writeSerializable(this.AllSkuMap);
        // writeParcelable records the concrete class name, then calls InfoBean.writeToParcel with
        // the same flags. A null here is written as a null marker.
        dest.writeParcelable(this.info, flags);
        // writeTypedList writes the element count, then each element through SkuBean.writeToParcel
        // without a class name. For example, a list of two SkuBeans writes 2, then two blocks of
        // 22 values. A null list is written as -1.
        dest.writeTypedList(this.sku);
        dest.writeParcelable(this.flashsale, flags);
        dest.writeParcelable(this.button_text, flags);
        dest.writeString(this.toast_info);
        // Last of the eleven values, so burst_reward must remain the final read in the Parcel
        // constructor.
        dest.writeParcelable(this.burst_reward, flags);
    }

    /**
     * Field initializers run first, then every field is overwritten from the Parcel. Unlike the
     * no-argument constructor, nothing substitutes empty objects: a map, bean or list written as
     * null comes back null.
     */
    protected SKUInfoBean(Parcel in) {
        // The generic casts are unchecked. The key and value types of the deserialized maps are
        // not verified here, and a mismatch would only surface as a ClassCastException where
        // entries are used.
        this.zavNameMap = (HashMap<String, SKUInfoBean.SkuBean>) in.readSerializable();
        this.favNameMap = (HashMap<String, SKUInfoBean.SkuBean>) in.readSerializable();
        this.zavAllValueMap = (HashMap<String, List<SKUInfoBean.SkuBean>>) in.readSerializable();
        this.favllValueMap = (HashMap<String, List<SKUInfoBean.SkuBean>>) in.readSerializable();
        this.AllSkuMap = (HashMap<String, SkuBean>) in.readSerializable();
        // Passing the nested class's loader lets readParcelable resolve the class name written by
        // writeParcelable.
        this.info = in.readParcelable(SKUInfoBean.InfoBean.class.getClassLoader());
        // Pairs with writeTypedList. It reads the count and builds an ArrayList by calling
        // SkuBean.CREATOR once per element, so two written elements yield a two-item list. A count
        // of -1 yields null.
        this.sku = in.createTypedArrayList(SkuBean.CREATOR);
        this.flashsale = in.readParcelable(FlashsaleBean.class.getClassLoader());
        this.button_text = in.readParcelable(ButtonTextBean.class.getClassLoader());
        this.toast_info = in.readString();
        this.burst_reward = in.readParcelable(AwardInfo.class.getClassLoader());
    }

    /**
     * Entry point Android uses to rebuild an SKUInfoBean from a Parcel, for example when it is
     * read back from a Bundle or Intent extra.
     */
    public static final Creator<SKUInfoBean > CREATOR = new Creator<SKUInfoBean>() {
        @Override
        public SKUInfoBean createFromParcel(Parcel source) {
            return new SKUInfoBean(source);
        }

        @Override
        public SKUInfoBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new SKUInfoBean[size];
        }
    };

    //    "info":{
//        "stock":"0",
//                "status":"end",
//                "status_text":"已结束",
//                "zav_name":"颜色",
//                "fav_name":"尺码"
//    },
    public static class InfoBean implements Parcelable,Serializable {
        /**
         * Product-level totals and labels, as opposed to the per-SKU values in SkuBean. Both ints
         * default to 0 until set or read from a Parcel.
         */
        private int stock;//商品总库存
        private String status = "";//商品状态
        /**
         * Defaults to 0. Parceled as an int between start_time and exclusive_txt.
         */
        private int status_event = 0;
        private String status_text = "";
        private String zav_name = "";
        private String fav_name = "";
        /**
         * Public and also exposed through getContinueBuy and setContinueBuy, so both routes change
         * the same value. Defaults to 0.
         */
        public int continueBuy;//1继续购买0并

        //购买须知
        public String exclusive_txt;
        private String sale_img = "";//此处是价格 单独图片 显示的
        private String cprice = "";//市场价  专为购买须知定做
        private String brokerage = "";//平台佣金专为购买须有定做
        /**
         * Has no initializer and defaults to null. Parceled next to last, after exclusive_txt.
         */
        public String make_brokerage;//"770500.33","#实时更新价赚
        public int is_newuserexclusive;//0表示非新人，1表示新人专属
        /**
         * Public with no initializer, so getPrice returns null until a value is set or read. It is
         * parceled in the tenth position.
         */
        public String price;
        /**
         * The only long in InfoBean, so its reader must be readLong at the same position. An int
         * reader there would shift every value after it.
         */
        private long start_time = 0;
        private int sale_stock;//可购买库存

        public int getSale_stock() {
            return sale_stock;
        }

        public void setSale_stock(int sale_stock) {
            this.sale_stock = sale_stock;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getStatus_event() {
            return status_event;
        }

        public void setStatus_event(int status_event) {
            this.status_event = status_event;
        }

        public String getExclusive_txt() {
            return exclusive_txt;
        }

        public void setExclusive_txt(String exclusive_txt) {
            this.exclusive_txt = exclusive_txt;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public String getZav_name() {
            return zav_name;
        }

        public void setZav_name(String zav_name) {
            this.zav_name = zav_name;
        }

        public String getFav_name() {
            return fav_name;
        }

        public void setFav_name(String fav_name) {
            this.fav_name = fav_name;
        }

        public String getSale_img() {
            return sale_img;
        }

        public void setSale_img(String sale_img) {
            this.sale_img = sale_img;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public String getMake_brokerage() {
            return make_brokerage;
        }

        public void setMake_brokerage(String make_brokerage) {
            this.make_brokerage = make_brokerage;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getContinueBuy() {
            return continueBuy;
        }

        public void setContinueBuy(int continueBuy) {
            this.continueBuy = continueBuy;
        }

        public int getIs_newuserexclusive() {
            return is_newuserexclusive;
        }

        public void setIs_newuserexclusive(int is_newuserexclusive) {
            this.is_newuserexclusive = is_newuserexclusive;
        }

        /**
         * Returns a field declared further down. Its initializer still runs before any constructor
         * body, so a new InfoBean returns an empty string here.
         */
        public String getSize_jump_url() {
            return size_jump_url;
        }

        public void setSize_jump_url(String size_jump_url) {
            this.size_jump_url = size_jump_url;
        }

        public String getCancel_remind_txt() {
            return cancel_remind_txt;
        }

        public void setCancel_remind_txt(String cancel_remind_txt) {
            this.cancel_remind_txt = cancel_remind_txt;
        }

        private String size_jump_url = "";
        private String cancel_remind_txt = "";

        /**
         * Leaves the default values in place: empty strings for initialised fields, null for
         * exclusive_txt, make_brokerage and price, and zero for the numbers.
         */
        public InfoBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 18 values, but not in declaration order. For example, sale_stock comes second
            // and the two strings declared last are written last in swapped order. Only the Parcel
            // constructor's sequence must match this one.
            dest.writeInt(this.stock);
            dest.writeInt(this.sale_stock);
            dest.writeString(this.status);
            dest.writeString(this.status_text);
            dest.writeString(this.zav_name);
            dest.writeString(this.fav_name);
            dest.writeString(this.sale_img);
            dest.writeString(this.cprice);
            dest.writeString(this.brokerage);
            dest.writeString(this.price);
            dest.writeInt(this.is_newuserexclusive);
            dest.writeInt(this.continueBuy);
            dest.writeLong(this.start_time);
            dest.writeInt(this.status_event);
            dest.writeString(this.exclusive_txt);
            dest.writeString(this.make_brokerage);
            dest.writeString(this.cancel_remind_txt);
            dest.writeString(this.size_jump_url);
        }

        /**
         * Mirrors writeToParcel read for read. If sale_stock were read after status, the int
         * reader would consume string data and every later field would be wrong.
         */
        protected InfoBean(Parcel in) {
            this.stock = in.readInt();
            this.sale_stock = in.readInt();
            this.status = in.readString();
            this.status_text = in.readString();
            this.zav_name = in.readString();
            this.fav_name = in.readString();
            this.sale_img = in.readString();
            this.cprice = in.readString();
            this.brokerage = in.readString();
            this.price = in.readString();
            this.is_newuserexclusive = in.readInt();
            this.continueBuy = in.readInt();
            this.start_time = in.readLong();
            this.status_event = in.readInt();
            this.exclusive_txt = in.readString();
            this.make_brokerage = in.readString();
            this.cancel_remind_txt = in.readString();
            this.size_jump_url = in.readString();
        }

        /**
         * Rebuilds an InfoBean when SKUInfoBean's Parcel constructor calls readParcelable on the
         * info field.
         */
        public static final Creator<InfoBean > CREATOR = new Creator<SKUInfoBean.InfoBean>() {
            @Override
            public SKUInfoBean.InfoBean createFromParcel(Parcel source) {
                return new SKUInfoBean.InfoBean(source);
            }

            @Override
            public SKUInfoBean.InfoBean[] newArray(int size) {
                return new SKUInfoBean.InfoBean[size];
            }
        };
    }

    /**
     * "sku_id":"44",
     * "si_id":"4",
     * "av_zid":"54",
     * "av_fid":"55",
     * "av_zvalue":"蓝色",
     * "av_fvalue":"XXS",
     * "av_zpic":"",
     * "av_fpic":"",
     * "cprice":"494.21",
     * "price":"298.00",
     * "brokerage":"74.5",
     * "stock":"4",
     * "status":"in_act",
     * "status_text":"进行中"
     */

    public static class SkuBean implements Parcelable ,Serializable {
        /**
         * One concrete SKU entry. Its identifier and attribute strings default to empty strings
         * rather than null.
         */
        private String sku_id = "";
        private String si_id = "";
        private String av_zid = "";
        private String av_fid = "";
        private String av_zvalue = "";
        private String av_fvalue = "";
        private String av_zpic = "";
        private String av_fpic = "";
        private String cprice = "";//"市场售价",
        /**
         * Public and also reachable through getPrice and setPrice. It defaults to an empty string,
         * unlike InfoBean.price, which defaults to null.
         */
        public String price = "";//"个人售价"
        private String brokerage = "";//赚
        private String status = "";//"in_act", "商品状态"
        private String status_text = "";//"进行中", "商品状态文字"
        /**
         * Public int defaulting to 0. It is parceled as the last of the 22 values.
         */
        public int is_newuserexclusive;//0表示非新人，1表示新人专属
        /**
         * Separate from sale_stock below. The two ints are parceled one after the other, stock
         * first.
         */
        private int stock;//这个商品的限购库存
        private int sale_stock;//这个商品的可购库存

        /**
         * The two flash-sale strings are written right after status_text, as the 16th and 17th
         * values.
         */
        private String flashsale_cprice = "";
        private String flashsale_brokerage = "";
        /**
         * Public with no initializer, so it is null on a new SkuBean. It is the only field in this
         * class without a default value.
         */
        public String av_big_zpic;
        public int getSale_stock() {
            return sale_stock;
        }

        public void setSale_stock(int sale_stock) {
            this.sale_stock = sale_stock;
        }

        public String getFlashsale_cprice() {
            return flashsale_cprice;
        }

        public void setFlashsale_cprice(String flashsale_cprice) {
            this.flashsale_cprice = flashsale_cprice;
        }

        public String getFlashsale_brokerage() {
            return flashsale_brokerage;
        }

        public void setFlashsale_brokerage(String flashsale_brokerage) {
            this.flashsale_brokerage = flashsale_brokerage;
        }

        public String getAv_big_zpic() {
            return av_big_zpic;
        }

        public void setAv_big_zpic(String av_big_zpic) {
            this.av_big_zpic = av_big_zpic;
        }

        public String getOver_msg() {
            return over_msg;
        }

        public void setOver_msg(String over_msg) {
            this.over_msg = over_msg;
        }

        public String getFlashsale_over_msg() {
            return flashsale_over_msg;
        }

        public void setFlashsale_over_msg(String flashsale_over_msg) {
            this.flashsale_over_msg = flashsale_over_msg;
        }

        public String getDesc_bottom() {
            return desc_bottom;
        }

        public void setDesc_bottom(String desc_bottom) {
            this.desc_bottom = desc_bottom;
        }
        /**
         * Three strings declared in one statement after the accessors that use them. Each still
         * defaults to an empty string before any constructor body.
         */
        private String over_msg="",
                flashsale_over_msg="",
                desc_bottom="";

        public int getFlashsale_stock() {
            return flashsale_stock;
        }

        public void setFlashsale_stock(int flashsale_stock) {
            this.flashsale_stock = flashsale_stock;
        }

        /**
         * Defaults to 0. Parceled as the 21st value, just before is_newuserexclusive.
         */
        private int flashsale_stock;//这个商品的限购库存

        public String getSku_id() {
            return sku_id;
        }

        public void setSku_id(String sku_id) {
            this.sku_id = sku_id;
        }

        public String getSi_id() {
            return si_id;
        }

        public void setSi_id(String si_id) {
            this.si_id = si_id;
        }

        public String getAv_zid() {
            return av_zid;
        }

        public void setAv_zid(String av_zid) {
            this.av_zid = av_zid;
        }

        public String getAv_fid() {
            return av_fid;
        }

        public void setAv_fid(String av_fid) {
            this.av_fid = av_fid;
        }

        public String getAv_zvalue() {
            return av_zvalue;
        }

        public void setAv_zvalue(String av_zvalue) {
            this.av_zvalue = av_zvalue;
        }

        public String getAv_fvalue() {
            return av_fvalue;
        }

        public void setAv_fvalue(String av_fvalue) {
            this.av_fvalue = av_fvalue;
        }

        public String getAv_zpic() {
            return av_zpic;
        }

        public void setAv_zpic(String av_zpic) {
            this.av_zpic = av_zpic;
        }

        public String getAv_fpic() {
            return av_fpic;
        }

        public void setAv_fpic(String av_fpic) {
            this.av_fpic = av_fpic;
        }

        public String getCprice() {
            return cprice;
        }

        public void setCprice(String cprice) {
            this.cprice = cprice;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getBrokerage() {
            return brokerage;
        }

        public void setBrokerage(String brokerage) {
            this.brokerage = brokerage;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus_text() {
            return status_text;
        }

        public void setStatus_text(String status_text) {
            this.status_text = status_text;
        }

        public int getIs_newuserexclusive() {
            return is_newuserexclusive;
        }

        public void setIs_newuserexclusive(int is_newuserexclusive) {
            this.is_newuserexclusive = is_newuserexclusive;
        }

        /**
         * Needed both for direct construction and because Parcelable beans are commonly built
         * empty and then filled through setters.
         */
        public SkuBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 22 values, 18 strings followed or interleaved with 4 ints. writeTypedList
            // calls this once per list element, and the Parcel constructor reads them back in the
            // same order.
            dest.writeString(this.sku_id);
            dest.writeString(this.si_id);
            dest.writeString(this.av_zid);
            dest.writeString(this.av_fid);
            dest.writeString(this.av_zvalue);
            dest.writeString(this.av_fvalue);
            dest.writeString(this.av_zpic);
            dest.writeString(this.av_fpic);
            dest.writeString(this.cprice);
            dest.writeString(this.price);
            dest.writeString(this.brokerage);
            dest.writeInt(this.stock);
            dest.writeInt(this.sale_stock);
            dest.writeString(this.status);
            dest.writeString(this.status_text);
            dest.writeString(this.flashsale_cprice);
            dest.writeString(this.flashsale_brokerage);
            dest.writeString(this.over_msg);
            dest.writeString(this.flashsale_over_msg);
            dest.writeString(this.desc_bottom);
            dest.writeInt(this.flashsale_stock);
            dest.writeInt(this.is_newuserexclusive);
        }

        /**
         * Each readString or readInt matches the writer at the same position. Inserting a field in
         * one method only would shift every later value for this element and for all list elements
         * after it.
         */
        protected SkuBean(Parcel in) {
            this.sku_id = in.readString();
            this.si_id = in.readString();
            this.av_zid = in.readString();
            this.av_fid = in.readString();
            this.av_zvalue = in.readString();
            this.av_fvalue = in.readString();
            this.av_zpic = in.readString();
            this.av_fpic = in.readString();
            this.cprice = in.readString();
            this.price = in.readString();
            this.brokerage = in.readString();
            this.stock = in.readInt();
            this.sale_stock = in.readInt();
            this.status = in.readString();
            this.status_text = in.readString();
            this.flashsale_cprice = in.readString();
            this.flashsale_brokerage = in.readString();
            this.over_msg = in.readString();
            this.flashsale_over_msg = in.readString();
            this.desc_bottom = in.readString();
            this.flashsale_stock = in.readInt();
            this.is_newuserexclusive = in.readInt();
        }

        /**
         * Passed to createTypedArrayList in SKUInfoBean's Parcel constructor. It is called once
         * per element, without the class-name lookup that readParcelable uses.
         */
        public static final Creator<SkuBean> CREATOR = new Creator<SkuBean>() {
            @Override
            public SkuBean createFromParcel(Parcel source) {
                return new SkuBean(source);
            }

            @Override
            public SkuBean[] newArray(int size) {
                return new SkuBean[size];
            }
        };
    }

    /**
     * "status":"",//"秒杀商品状态"
     * "title":"",//"秒杀商品标题"
     * "cprice":"",//"秒杀市场售价"
     * "lefttime_desc":"",// 秒杀剩余时间描述
     * "lefttime":"",//利时间戳
     */
    public static class FlashsaleBean implements Parcelable {
        /**
         * Flash-sale block. All string fields default to an empty string, so a new FlashsaleBean
         * returns no nulls.
         */
        private String status = "";//"秒杀商品状态"
        private String title = "";//"秒杀商品角标标题"
        private String cprice = "";//"秒杀市场售价"
        private String lefttime_desc = "";// 秒杀剩余时间描述
        /**
         * Stored as a long and parceled with writeLong and readLong as the fifth value. It
         * defaults to 0.
         */
        private long lefttime = 0;//"利时间戳"
        private String brokerage = "";//预计赚多少
        private String desc_left = "";//描述秒杀倒计时左描述
        private String desc_right = "";//描述秒杀倒计时右描述
        private String desc_bottom = "";//描述秒杀倒计时下方描述
        private String origin_amount = "";
        /**
         * Keeps a separate value from flashsale_cprice below. Both are parceled at the end, in
         * that order.
         */
        private String cprice_desc = "";//仅显示在商品详情页的市场价
        private String flashsale_cprice = "";//仅显示在项目沟通里的市场价

        public String getCprice_desc() {
            return cprice_desc;
        }

        public void setCprice_desc(String cprice_desc) {
            this.cprice_desc = cprice_desc;
        }

        public String getFlashsale_cprice() {
            return flashsale_cprice;
        }

        public void setFlashsale_cprice(String flashsale_cprice) {
            this.flashsale_cprice = flashsale_cprice;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOrigin_amount() {
            return origin_amount;
        }

        public void setOrigin_amount(String origin_amount) {
            this.origin_amount = origin_amount;
        }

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

        /**
         * Leaves every field at its default: empty strings, and 0 for lefttime.
         */
        public FlashsaleBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes 12 values in declaration order, and the Parcel constructor reads them the
            // same way. A new field should be appended to both at the same position.
            dest.writeString(this.status);
            dest.writeString(this.title);
            dest.writeString(this.cprice);
            dest.writeString(this.lefttime_desc);
            dest.writeLong(this.lefttime);
            dest.writeString(this.brokerage);
            dest.writeString(this.desc_left);
            dest.writeString(this.desc_right);
            dest.writeString(this.desc_bottom);
            dest.writeString(this.origin_amount);
            dest.writeString(this.cprice_desc);
            dest.writeString(this.flashsale_cprice);
        }

        /**
         * Reads the sequence writeToParcel produced. A string written as null is read back as
         * null, so the empty-string defaults do not carry over.
         */
        protected FlashsaleBean(Parcel in) {
            this.status = in.readString();
            this.title = in.readString();
            this.cprice = in.readString();
            this.lefttime_desc = in.readString();
            this.lefttime = in.readLong();
            this.brokerage = in.readString();
            this.desc_left = in.readString();
            this.desc_right = in.readString();
            this.desc_bottom = in.readString();
            this.origin_amount = in.readString();
            this.cprice_desc = in.readString();
            this.flashsale_cprice = in.readString();
        }

        /**
         * Declared with the fully qualified Parcelable.Creator type, which is the same type as the
         * plain Creator used by the other beans.
         */
        public static final Parcelable.Creator<FlashsaleBean> CREATOR = new Parcelable.Creator<FlashsaleBean>() {
            @Override
            public FlashsaleBean createFromParcel(Parcel source) {
                return new FlashsaleBean(source);
            }

            @Override
            public FlashsaleBean[] newArray(int size) {
                return new FlashsaleBean[size];
            }
        };
    }

    /**
     * Three label strings, each defaulting to an empty string. Parceled in declaration order.
     */
    public static class ButtonTextBean implements Parcelable {
        private String cart_text = "";
        private String buy_text = "";
        private String share_text = "";

        public String getCart_text() {
            return cart_text;
        }

        public void setCart_text(String cart_text) {
            this.cart_text = cart_text;
        }

        public String getBuy_text() {
            return buy_text;
        }

        public void setBuy_text(String buy_text) {
            this.buy_text = buy_text;
        }

        public String getShare_text() {
            return share_text;
        }

        public void setShare_text(String share_text) {
            this.share_text = share_text;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Declared before describeContents, but method order has no effect. Only the matching
            // read order in the Parcel constructor matters.
            dest.writeString(this.cart_text);
            dest.writeString(this.buy_text);
            dest.writeString(this.share_text);
        }

        @Override
        public int describeContents() {
            // Zero means no file descriptors are included in the parceled content.
            return 0;
        }


        public ButtonTextBean() {
        }

        /**
         * Reads cart_text, buy_text and share_text in the order writeToParcel writes them.
         */
        protected ButtonTextBean(Parcel in) {
            this.cart_text = in.readString();
            this.buy_text = in.readString();
            this.share_text = in.readString();
        }

        /**
         * Used by SKUInfoBean's Parcel constructor, through readParcelable, to rebuild
         * button_text.
         */
        public static final Creator<ButtonTextBean> CREATOR = new Creator<ButtonTextBean>() {
            @Override
            public ButtonTextBean createFromParcel(Parcel source) {
                return new ButtonTextBean(source);
            }

            @Override
            public ButtonTextBean[] newArray(int size) {
                return new ButtonTextBean[size];
            }
        };
    }
}

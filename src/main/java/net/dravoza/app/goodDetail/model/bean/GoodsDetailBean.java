/*
 * Maps the goods detail response into nested beans with public fields: GoodsDetailBean holds one
 * InfoBean, and InfoBean holds the texts, lists and sub-objects for images, attributes, prices on
 * other platforms, liked goods, videos, promotion, tax, service and brand. To pass between
 * screens, the outer bean is a Parcelable that writes itself as one fastjson string and parses it
 * back, so the receiver gets a new object graph built from whatever fastjson writes. TaxInfoBean
 * and TaxDetailBean also carry their own field-by-field parcel code, which must read in the order
 * it writes.
 */
package net.dravoza.app.goodDetail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean;
import net.dravoza.app.comment.model.bean.CommentBean;
import net.dravoza.app.comment.model.bean.CommentTagInfo;
import net.dravoza.app.common.view.iconview.bean.IconBean;

/**
 * "goods/detail" data: the goods info and the parts of the detail page around it. Lists start
 * empty and objects non-null, so an omitted key leaves a usable default; activity_id is set by the
 * presenter from the Intent.
 */
public class GoodsDetailBean implements Parcelable {
    public InfoBean info = new InfoBean();
    /**
     * Has no default and stays null until set; as a public field it goes into the JSON written to
     * the parcel, so it survives the trip along with info.
     */
    public String activity_id;

    public GoodsDetailBean() {
    }

    /** The screens it is handed to read it with getParcelableExtra; it travels as its JSON. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single string carries the whole graph, so the nested types need no Parcelable code of
        // their own to cross; flags play no part in the encoding.
        dest.writeString(com.alibaba.fastjson.JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so 0 is the right content mask.
        return 0;
    }

    public static final Creator<GoodsDetailBean> CREATOR = new Creator<GoodsDetailBean>() {
        @Override
        public GoodsDetailBean createFromParcel(Parcel in) {
            // Reads back exactly the one string that writeToParcel wrote; any other value written
            // before it would misalign this read.
            return com.alibaba.fastjson.JSON.parseObject(in.readString(), GoodsDetailBean.class);
        }

        @Override
        public GoodsDetailBean[] newArray(int size) {
            // A new array of the requested size with every slot null, as Parcelable arrays
            // require.
            return new GoodsDetailBean[size];
        }
    };

    public InfoBean getInfo() { return info; }
    public void setInfo(InfoBean info) { this.info = info; }
    public String getActivity_id() { return activity_id; }
    public void setActivity_id(String activity_id) { this.activity_id = activity_id; }

    /**
     * Serializable, so the info can also travel on its own; the nested types declared here that it
     * holds are Serializable as well, as Java serialisation needs for every object it reaches.
     */
    public static class InfoBean implements Serializable {
        public String goods_id = "";
        public String goodsno = "";
        public String title = "";
        public String title_long = "";
        public String cprice = "";
        public String brokerage = "";
        public String sale_nums = "";
        public String share_content = "";
        /**
         * A string flag whose default is "0", so compare it as text rather than as a boolean.
         */
        public String is_vip = "0";
        public String h5_url = "";
        public String app_url = "";
        public String seller_id = "";
        public String seller_name = "";
        /**
         * The four category fields have no default and stay null when the response omits them,
         * unlike the empty-string texts above.
         */
        public String cat_topid;
        public String cat_top_name;
        public String cat_twoid;
        public String cat_threeid;
        /** 0 buy, 1 add to cart and buy, 2 sold out, 3/4 chosen through the SKU selector. */
        public int buy_button_type;
        /**
         * Starts as an empty IconBean, so it is never null by default, but its text and colours
         * are null until they are filled.
         */
        public IconBean icon = new IconBean();
        public List<String> images = new ArrayList<>();
        public List<String> desc_pic_info = new ArrayList<>();
        public List<IconBean> seller_point = new ArrayList<>();
        public List<AttrInfoBean> attr_info = new ArrayList<>();
        public List<ParityBean> parity_list = new ArrayList<>();
        public List<BaseGoodsListBean.GoodsBean> like_list = new ArrayList<>();
        /**
         * Filled from the key with this exact spelling; renaming the field changes the key that
         * fastjson reads and writes.
         */
        public List<VideoInfo> vedios = new ArrayList<>();
        public PromotionBannerBean promotion_banner = new PromotionBannerBean();
        public TaxInfoBean tax_info = new TaxInfoBean();
        public ServicePromiseBean service_promise = new ServicePromiseBean();
        /**
         * brand_info and comment_info are the only sub-objects without a default, so they are null
         * when the response omits them and need a check before use.
         */
        public BrandInfoBean brand_info;
        public GoodsDetailCommentInfo comment_info;

        public String getGoods_id() { return goods_id; }
        public String getGoodsno() { return goodsno; }
        public String getTitle() { return title; }
        public String getTitle_long() { return title_long; }
        public String getCprice() { return cprice; }
        public String getBrokerage() { return brokerage; }
        public String getSale_nums() { return sale_nums; }
        public String getShare_content() { return share_content; }
        public String getIs_vip() { return is_vip; }
        public String getH5_url() { return h5_url; }
        public String getSeller_id() { return seller_id; }
        public int getBuy_button_type() { return buy_button_type; }
        public IconBean getIcon() { return icon; }
        public List<String> getImages() { return images; }
        public List<String> getDesc_pic_info() { return desc_pic_info; }
        public List<IconBean> getSeller_point() { return seller_point; }
        public List<AttrInfoBean> getAttr_info() { return attr_info; }
        public List<ParityBean> getParity_list() { return parity_list; }
        public List<BaseGoodsListBean.GoodsBean> getLike_list() { return like_list; }
        public PromotionBannerBean getPromotion_banner() { return promotion_banner; }
        public TaxInfoBean getTax_info() { return tax_info; }
        public ServicePromiseBean getService_promise() { return service_promise; }
        public BrandInfoBean getBrand_info() { return brand_info; }

        /**
         * One attribute as a name and a value, both empty strings by default.
         */
        public static class AttrInfoBean implements Serializable {
            public String attr_name = "";
            public String attr_value = "";

            public String getAttr_name() { return attr_name; }
            public String getAttr_value() { return attr_value; }
        }

        public static class PromotionBannerBean implements Serializable {
            public String pic_url = "";
            public String jump_url = "";

            public String getPic_url() { return pic_url; }
            public String getJump_url() { return jump_url; }
        }

        public static class BrandInfoBean implements Serializable {
            public String title = "";
            public String desc = "";
            public String img = "";
            public String url = "";
            public String url_desc = "";

            public String getTitle() { return title; }
            public String getDesc() { return desc; }
            public String getImg() { return img; }
            public String getUrl() { return url; }
            public String getUrl_desc() { return url_desc; }
        }

        /**
         * A summary string plus detail rows; DetailBean has getters only for key and value, so its
         * logo, desc and jump_url are read as public fields.
         */
        public static class ServicePromiseBean implements Serializable {
            public String item_str = "";
            public List<DetailBean> detail = new ArrayList<>();

            public String getItem_str() { return item_str; }
            public List<DetailBean> getDetail() { return detail; }

            public static class DetailBean implements Serializable {
                public String key = "";
                public String value = "";
                public String logo = "";
                public String desc = "";
                public String jump_url = "";

                public String getKey() { return key; }
                public String getValue() { return value; }
            }
        }

        /**
         * Unlike the other nested beans it has setters, and size is text like every other field
         * here.
         */
        public static class VideoInfo implements Serializable {
            public String url = "";
            public String size = "";

            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getSize() { return size; }
            public void setSize(String size) { this.size = size; }
        }
    }

    /** The comment summary shown on the detail page. */
    public static class GoodsDetailCommentInfo implements Serializable {
        /**
         * A plain int that stays 0 when the key is absent; labels and comments start as empty
         * lists.
         */
        public int comments_total;
        public List<CommentTagInfo> labels = new ArrayList<>();
        public List<CommentBean.ListBean> comments = new ArrayList<>();
    }

    /** A price on another platform. */
    public static class ParityBean implements Serializable {
        public String name = "";
        public String price = "";
        public String icon = "";
        public String jump_url = "";

        public String getName() { return name; }
        public String getPrice() { return price; }
        public String getIcon() { return icon; }
        public String getJump_url() { return jump_url; }
    }

    /** The tax notice: a title row and, in TaxInfoDialog, its key/value/desc lines. */
    public static class TaxInfoBean implements Serializable, Parcelable {
        public String title = "";
        public String icon = "";
        public String desc = "";
        public List<TaxDetailBean> detail = new ArrayList<>();

        /**
         * Declared so the class keeps a public no-argument constructor, which Java would drop once
         * the Parcel constructor exists.
         */
        public TaxInfoBean() {
        }

        public String getTitle() { return title; }
        public String getIcon() { return icon; }
        public String getDesc() { return desc; }
        public List<TaxDetailBean> getDetail() { return detail; }

        /**
         * Reads title, icon, desc and then the typed list, the same order in which writeToParcel
         * writes them; changing one order without the other shifts every value into the wrong
         * field.
         */
        protected TaxInfoBean(Parcel in) {
            title = in.readString();
            icon = in.readString();
            desc = in.readString();
            // createTypedArrayList gives null when a null list was written, so detail can come
            // back null even though it starts as an empty list.
            detail = in.createTypedArrayList(TaxDetailBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(icon);
            dest.writeString(desc);
            // Writes each element through TaxDetailBean.writeToParcel without its class name, so
            // the reader must supply TaxDetailBean.CREATOR.
            dest.writeTypedList(detail);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * When GoodsDetailBean itself is parcelled, tax_info travels inside its JSON, so this
         * creator is used when a TaxInfoBean is parcelled directly.
         */
        public static final Creator<TaxInfoBean> CREATOR = new Creator<TaxInfoBean>() {
            @Override
            public TaxInfoBean createFromParcel(Parcel in) {
                return new TaxInfoBean(in);
            }

            @Override
            public TaxInfoBean[] newArray(int size) {
                return new TaxInfoBean[size];
            }
        };

        public static class TaxDetailBean implements Serializable, Parcelable {
            public String key = "";
            public String value = "";
            public String desc = "";

            public TaxDetailBean() {
            }

            public String getKey() { return key; }
            public String getValue() { return value; }
            public String getDesc() { return desc; }

            /**
             * Reads key, value and desc in the same order in which writeToParcel below writes
             * them.
             */
            protected TaxDetailBean(Parcel in) {
                key = in.readString();
                value = in.readString();
                desc = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(key);
                dest.writeString(value);
                dest.writeString(desc);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * The creator that TaxInfoBean passes to createTypedArrayList to rebuild each detail
             * row.
             */
            public static final Creator<TaxDetailBean> CREATOR = new Creator<TaxDetailBean>() {
                @Override
                public TaxDetailBean createFromParcel(Parcel in) {
                    return new TaxDetailBean(in);
                }

                @Override
                public TaxDetailBean[] newArray(int size) {
                    return new TaxDetailBean[size];
                }
            };
        }
    }
}

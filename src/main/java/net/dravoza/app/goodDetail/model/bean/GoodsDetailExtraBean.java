/*
 * Holds the secondary goods-detail data, a comment count plus several nested blocks, as filled by
 * fastjson through its setters, and carries it between Android components as a Parcelable. Every
 * nested object and string starts non-null, so a bean parsed from an empty JSON object still
 * offers empty blocks. Each class writes its fields in writeToParcel and reads them back in its
 * Parcel constructor in the same order. A new field must be added at the same position in both.
 */
package net.dravoza.app.goodDetail.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import net.dravoza.app.share.bean.ShareBean;

public class GoodsDetailExtraBean implements Parcelable{

    /**
     * Filled from the comment_count key; it stays 0 when the key is absent.
     */
    private int comment_count;
    //分享
    private ShareBean share_info = new ShareBean();
    //优惠券
    private CouponInfoBean coupon_info = new CouponInfoBean();
    //满减折扣
    private FullReductionDiscountBean full_reduction_discount = new FullReductionDiscountBean();
    private FreeVipBean free_vip = new FreeVipBean();
    //活动跳转链接
    private  ActInfoBean act_info = new ActInfoBean();

    public GoodsDetailExtraBean() {
    }

    /**
     * Reads in the order writeToParcel writes: the int first, then the five nested objects. Each
     * readParcelable gets that nested class's loader so its CREATOR can be found. A block that was
     * null when written reads back as null, replacing the default instance.
     */
    protected GoodsDetailExtraBean(Parcel in) {
        comment_count = in.readInt();
        share_info = in.readParcelable(ShareBean.class.getClassLoader());
        coupon_info = in.readParcelable(CouponInfoBean.class.getClassLoader());
        full_reduction_discount = in.readParcelable(FullReductionDiscountBean.class.getClassLoader());
        free_vip = in.readParcelable(FreeVipBean.class.getClassLoader());
        act_info = in.readParcelable(ActInfoBean.class.getClassLoader());
    }

    public ActInfoBean getAct_info() {
        return act_info;
    }

    public void setAct_info(ActInfoBean act_info) {
        this.act_info = act_info;
    }

    public FreeVipBean getFree_vip() {
        return free_vip;
    }

    public void setFree_vip(FreeVipBean free_vip) {
        this.free_vip = free_vip;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public ShareBean getShare_info() {
        return share_info;
    }

    public void setShare_info(ShareBean share_info) {
        this.share_info = share_info;
    }

    public CouponInfoBean getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(CouponInfoBean coupon_info) {
        this.coupon_info = coupon_info;
    }

    public FullReductionDiscountBean getFull_reduction_discount() {
        return full_reduction_discount;
    }

    public void setFull_reduction_discount(FullReductionDiscountBean full_reduction_discount) {
        this.full_reduction_discount = full_reduction_discount;
    }

    /**
     * The framework finds this through the public static CREATOR field to rebuild the bean from a
     * Parcel, for example from Intent extras.
     */
    public static final Creator<GoodsDetailExtraBean> CREATOR = new Creator<GoodsDetailExtraBean>() {
        @Override
        public GoodsDetailExtraBean createFromParcel(Parcel in) {
            return new GoodsDetailExtraBean(in);
        }

        @Override
        public GoodsDetailExtraBean[] newArray(int size) {
            return new GoodsDetailExtraBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares no file descriptors in the contents, which holds because only ints,
        // strings, a float and nested parcelables are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor; swapping two writes would make each
        // reader consume the other block's data.
        dest.writeInt(comment_count);
        dest.writeParcelable(share_info, flags);
        dest.writeParcelable(coupon_info, flags);
        dest.writeParcelable(full_reduction_discount, flags);
        dest.writeParcelable(free_vip, flags);
        dest.writeParcelable(act_info, flags);
    }

    /**
     * The coupon block: a threshold text plus a list of coupon entries, parceled as a list tagged
     * with class names.
     */
    public static class CouponInfoBean implements  Parcelable {
        public CouponInfoBean() {
        }

        /**
         * The list is created before readList because readList appends into an existing list. The
         * ListBean class loader lets each entry's CREATOR be found.
         */
        protected CouponInfoBean(Parcel in) {
            threshold_str = in.readString();
            list = new ArrayList<>() ;
            in.readList(list, ListBean.class.getClassLoader());
        }

        /**
         * Used by readParcelable in the outer constructor to rebuild this block.
         */
        public static final Creator<CouponInfoBean> CREATOR = new Creator<CouponInfoBean>() {
            @Override
            public CouponInfoBean createFromParcel(Parcel in) {
                return new CouponInfoBean(in);
            }

            @Override
            public CouponInfoBean[] newArray(int size) {
                return new CouponInfoBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeList stores each element together with its class name, which the constructor's
            // readList then uses to rebuild ListBean entries.
            dest.writeString(threshold_str);
            dest.writeList(list);
        }

        /**
         * Although these are declared after the parcel code, field initializers still run before
         * any constructor body. The no-arg constructor therefore leaves an empty string and an
         * empty list.
         */
        private String threshold_str ="" ;
        private List<ListBean> list = new ArrayList<>() ;

        public String getThreshold_str() {
            return threshold_str;
        }

        public void setThreshold_str(String threshold_str) {
            this.threshold_str = threshold_str;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }


        /**
         * One coupon entry. The parcel carries c_id, c_name, threshold_item, amount,
         * threshold_tips, effect_time, receive_status, coudan_url and goods_range_desc, in that order.
         */
        public static class ListBean implements Parcelable {
            /**
             * Most strings default to empty, so a coupon missing a key shows an empty value
             * instead of null. coudan_url and goods_range_desc have no default and stay null until
             * set.
             */
            private String c_id ="" ;
            public String coudan_url;
            private String c_name ="" ;
            private String threshold_item ="" ;
            private String amount ="" ;
            private String threshold_tips ="" ;
            private String effect_time ="" ;
            private String receive_status ="" ;
            public String goods_range_desc;

            public ListBean() {
            }

            /**
             * readString returns null wherever null was written, so an empty default does not
             * survive a round trip for a field that was null.
             */
            protected ListBean(Parcel in) {
                c_id = in.readString();
                c_name = in.readString();
                threshold_item = in.readString();
                amount = in.readString();
                threshold_tips = in.readString();
                effect_time = in.readString();
                receive_status = in.readString();
                coudan_url = in.readString();
                goods_range_desc = in.readString();
            }

            /**
             * Found through the class name that writeList recorded for each entry.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            public String getC_id() {
                return c_id;
            }

            public String getCoudan_url() {
                return coudan_url;
            }

            public void setCoudan_url(String coudan_url) {
                this.coudan_url = coudan_url;
            }

            public void setC_id(String c_id) {
                this.c_id = c_id;
            }

            public String getC_name() {
                return c_name;
            }

            public void setC_name(String c_name) {
                this.c_name = c_name;
            }

            public String getThreshold_item() {
                return threshold_item;
            }

            public void setThreshold_item(String threshold_item) {
                this.threshold_item = threshold_item;
            }

            public String getGoods_range_desc() {
                return goods_range_desc;
            }

            public void setGoods_range_desc(String goods_range_desc) {
                this.goods_range_desc = goods_range_desc;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getThreshold_tips() {
                return threshold_tips;
            }

            public void setThreshold_tips(String threshold_tips) {
                this.threshold_tips = threshold_tips;
            }

            public String getEffect_time() {
                return effect_time;
            }

            public void setEffect_time(String effect_time) {
                this.effect_time = effect_time;
            }

            public String getReceive_status() {
                return receive_status;
            }

            public void setReceive_status(String receive_status) {
                this.receive_status = receive_status;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(c_id);
                dest.writeString(c_name);
                dest.writeString(threshold_item);
                dest.writeString(amount);
                dest.writeString(threshold_tips);
                dest.writeString(effect_time);
                dest.writeString(receive_status);
                dest.writeString(coudan_url);
                dest.writeString(goods_range_desc);
            }
        }
    }

    /**
     * The full-reduction discount block: threshold text plus entries holding a name, a description
     * and a jump link. It uses typed-list parceling rather than the class-name-tagged list of the
     * coupon block.
     */
    public static class FullReductionDiscountBean implements Parcelable {

        private String threshold_str ="" ;
        private List<ListBean> list = new ArrayList<>();

        public FullReductionDiscountBean() {
        }

        protected FullReductionDiscountBean(Parcel in) {
            threshold_str = in.readString();
            // createTypedArrayList builds a new list straight from ListBean.CREATOR, so no class
            // loader is needed. It only understands data written by writeTypedList, and a list
            // written as null reads back as null.
            list = in.createTypedArrayList(ListBean.CREATOR);
        }

        public static final Creator<FullReductionDiscountBean> CREATOR = new Creator<FullReductionDiscountBean>() {
            @Override
            public FullReductionDiscountBean createFromParcel(Parcel in) {
                return new FullReductionDiscountBean(in);
            }

            @Override
            public FullReductionDiscountBean[] newArray(int size) {
                return new FullReductionDiscountBean[size];
            }
        };

        public String getThreshold_str() {
            return threshold_str;
        }

        public void setThreshold_str(String threshold_str) {
            this.threshold_str = threshold_str;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }


        /**
         * This ListBean is a separate class from CouponInfoBean.ListBean despite the same simple
         * name. Inside this block, the name refers to this one.
         */
        public static class ListBean implements Parcelable {
            private String name ="" ;
            private String desc ="" ;
            private String jump_url ="" ;

            public ListBean() {
            }

            protected ListBean(Parcel in) {
                name = in.readString();
                desc = in.readString();
                jump_url = in.readString();
            }

            /**
             * Used directly by createTypedArrayList in the enclosing constructor.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(desc);
                dest.writeString(jump_url);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(threshold_str);
            // Pairs with createTypedArrayList in the constructor. Elements are written without
            // class names, so both sides must use this ListBean.
            dest.writeTypedList(list);
        }
    }

    /**
     * The free_vip block: four strings, all defaulting to empty and parceled in declaration order.
     */
    public static class FreeVipBean implements Parcelable {
        private String icon = "" ;
        private String title ="" ;
        private String desc ="" ;
        private String jump_url = "" ;

        public FreeVipBean() {

        }

        protected FreeVipBean(Parcel in) {
            icon = in.readString();
            title = in.readString();
            desc = in.readString();
            jump_url = in.readString();
        }

        /**
         * Used by the outer bean's readParcelable to rebuild this block.
         */
        public static final Creator<FreeVipBean> CREATOR = new Creator<FreeVipBean>() {
            @Override
            public FreeVipBean createFromParcel(Parcel in) {
                return new FreeVipBean(in);
            }

            @Override
            public FreeVipBean[] newArray(int size) {
                return new FreeVipBean[size];
            }
        };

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

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(icon);
            dest.writeString(title);
            dest.writeString(desc);
            dest.writeString(jump_url);
        }
    }

    /**
     *  活动跳转链接
     */
    public static class ActInfoBean implements Parcelable {
        private String img_url = "" ;
        private String jump_url = "" ;
        /**
         * Unlike the strings, rate cannot be null. It defaults to 0 and is parceled as a float, so
         * it comes back exactly as set.
         */
        private float rate = 0 ;

        public ActInfoBean() {

        }

        /**
         * Reads the two strings and then the float, matching writeToParcel below.
         */
        protected ActInfoBean(Parcel in) {
            img_url = in.readString();
            jump_url = in.readString();
            rate = in.readFloat() ;
        }

        /**
         * Used by the outer bean's readParcelable to rebuild the activity link block.
         */
        public static final Creator<ActInfoBean> CREATOR = new Creator<ActInfoBean>() {
            @Override
            public ActInfoBean createFromParcel(Parcel in) {
                return new ActInfoBean(in);
            }

            @Override
            public ActInfoBean[] newArray(int size) {
                return new ActInfoBean[size];
            }
        };


        /**
         * Writes the strings before the float; the constructor above depends on this order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(img_url);
            dest.writeString(jump_url);
            dest.writeFloat(rate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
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
    }
}

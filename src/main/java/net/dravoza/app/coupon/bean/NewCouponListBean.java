/*
 * Parcelable page of the user's coupons: a has-more flag, two integer red-point counters, and a
 * list of CouponBean entries. Each CouponBean carries display strings and int flags, a
 * CouponShareInfo written as a nested parcelable, and a ReceiveInfoBean that is Serializable
 * rather than Parcelable, so it travels through writeSerializable and readSerializable inside the
 * same parcel. Writing goes outer to inner through writeTypedList and each CREATOR, and every
 * level must read its fields in the order it writes them. This CouponBean shares its simple name
 * with the one in CouponShareRecordBean but has a different field set and wire layout, so the two
 * cannot stand in for each other.
 */
package net.dravoza.app.coupon.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewCouponListBean implements Parcelable {
    /**
     * Starts at 1, so a bean never filled from a response reports that another page exists.
     */
    private int has_more_page = 1;
    private int effect_red_point = 0;
    private int not_effect_red_point = 0;
    private List<CouponBean> couponList = new ArrayList<>();

    public NewCouponListBean() {
    }


    protected NewCouponListBean(Parcel in) {
        has_more_page = in.readInt();
        effect_red_point = in.readInt();
        not_effect_red_point = in.readInt();
        // Read last, after the three ints; a null list written by writeToParcel comes back as null
        // rather than empty.
        couponList = in.createTypedArrayList(CouponBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(has_more_page);
        dest.writeInt(effect_red_point);
        dest.writeInt(not_effect_red_point);
        // Each element is written through its own writeToParcel without a class name, which is why
        // the reader needs CouponBean.CREATOR.
        dest.writeTypedList(couponList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewCouponListBean> CREATOR = new Creator<NewCouponListBean>() {
        @Override
        public NewCouponListBean createFromParcel(Parcel in) {
            return new NewCouponListBean(in);
        }

        @Override
        public NewCouponListBean[] newArray(int size) {
            return new NewCouponListBean[size];
        }
    };

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    /**
     * Returns the stored list itself, so caller changes alter this bean.
     */
    public List<CouponBean> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }

    public int getEffect_red_point() {
        return effect_red_point;
    }

    public void setEffect_red_point(int effect_red_point) {
        this.effect_red_point = effect_red_point;
    }

    public int getNot_effect_red_point() {
        return not_effect_red_point;
    }

    public void setNot_effect_red_point(int not_effect_red_point) {
        this.not_effect_red_point = not_effect_red_point;
    }

    //红包
    public static class CouponBean implements Parcelable {
        private String coupon_code = "";
        /**
         * Defaults to 1, unlike the CouponBean in CouponShareRecordBean, whose type defaults to 0.
         */
        private int type = 1;
        /**
         * Defaults to 2 when never set; the code here gives the value no meaning.
         */
        private int status = 2;
        private String name = "";
        private int show_nouseself = 0;   //  是否展示不可用原因
        private int show_no_door = 1;     //  是否展示非进门用户图标
        private String expire = "";
        private int expire_red = 0;       //  过期文字是否展示红色
        private String money = "";
        private String min = "";
        private String show_shareDetail = ""; //  是否显示分享明细
        private String s_num_desc = "";
        private CouponShareInfo shareinfo = new CouponShareInfo();
        private String will_expire = "";
        private String jumpUrl = "";          //  跳转链接
        private String goods_range_desc = "";
        /**
         * Created eagerly, so getReceive_info is non-null on a fresh instance; after unparceling
         * it holds whatever readSerializable returned.
         */
        private ReceiveInfoBean receive_info = new ReceiveInfoBean();
        private String wait_desc = "";     //等待金额描述
        private String explain = "";       //未领取状态置灰时 提示文字

        /**
         * The field initializers supply every default; the Parcel constructor overwrites all of
         * them.
         */
        public CouponBean() {
        }

        /**
         * Reads mirror writeToParcel exactly: coupon_code, type, status, name, two ints, expire,
         * expire_red, money, min, two strings, shareinfo, five strings, then receive_info. A field inserted in
         * only one of the two methods shifts every later read.
         */
        protected CouponBean(Parcel in) {
            coupon_code = in.readString();
            type = in.readInt();
            status = in.readInt();
            name = in.readString();
            show_nouseself = in.readInt();
            show_no_door = in.readInt();
            expire = in.readString();
            expire_red = in.readInt();
            money = in.readString();
            min = in.readString();
            show_shareDetail = in.readString();
            s_num_desc = in.readString();
            // The class's own loader lets readParcelable resolve CouponShareInfo; a null written
            // here comes back as null instead of the eager default.
            shareinfo = in.readParcelable(CouponShareInfo.class.getClassLoader());
            will_expire = in.readString();
            jumpUrl = in.readString();
            goods_range_desc = in.readString();
            wait_desc = in.readString();
            explain = in.readString();
            // readSerializable restores the object through Java serialization and returns Object,
            // hence the cast; a null written by writeSerializable comes back as null.
            receive_info = (ReceiveInfoBean) in.readSerializable();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(coupon_code);
            dest.writeInt(type);
            dest.writeInt(status);
            dest.writeString(name);
            dest.writeInt(show_nouseself);
            dest.writeInt(show_no_door);
            dest.writeString(expire);
            dest.writeInt(expire_red);
            dest.writeString(money);
            dest.writeString(min);
            dest.writeString(show_shareDetail);
            dest.writeString(s_num_desc);
            dest.writeParcelable(shareinfo, flags);
            dest.writeString(will_expire);
            dest.writeString(jumpUrl);
            dest.writeString(goods_range_desc);
            dest.writeString(wait_desc);
            dest.writeString(explain);
            // Written last, so readSerializable must stay the final read; writeSerializable stores
            // the class name and the serialized bytes of all three strings.
            dest.writeSerializable(receive_info);
        }

        /**
         * Used by createTypedArrayList in the outer bean to rebuild each list element.
         */
        public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
            @Override
            public CouponBean createFromParcel(Parcel in) {
                return new CouponBean(in);
            }

            @Override
            public CouponBean[] newArray(int size) {
                return new CouponBean[size];
            }
        };

        public String getCoupon_code() {
            return coupon_code;
        }

        public void setCoupon_code(String coupon_code) {
            this.coupon_code = coupon_code;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getShow_nouseself() {
            return show_nouseself;
        }

        public void setShow_nouseself(int show_nouseself) {
            this.show_nouseself = show_nouseself;
        }

        public int getShow_no_door() {
            return show_no_door;
        }

        public void setShow_no_door(int show_no_door) {
            this.show_no_door = show_no_door;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public int getExpire_red() {
            return expire_red;
        }

        public void setExpire_red(int expire_red) {
            this.expire_red = expire_red;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getShow_shareDetail() {
            return show_shareDetail;
        }

        public void setShow_shareDetail(String show_shareDetail) {
            this.show_shareDetail = show_shareDetail;
        }

        public String getS_num_desc() {
            return s_num_desc;
        }

        public void setS_num_desc(String s_num_desc) {
            this.s_num_desc = s_num_desc;
        }

        public CouponShareInfo getShareinfo() {
            return shareinfo;
        }

        /**
         * A null stored here is written as null by writeParcelable and unparcels as null.
         */
        public void setShareinfo(CouponShareInfo shareinfo) {
            this.shareinfo = shareinfo;
        }

        public String getWill_expire() {
            return will_expire;
        }

        public void setWill_expire(String will_expire) {
            this.will_expire = will_expire;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getGoods_range_desc() {
            return goods_range_desc;
        }

        public void setGoods_range_desc(String goods_range_desc) {
            this.goods_range_desc = goods_range_desc;
        }

        public ReceiveInfoBean getReceive_info() {
            return receive_info;
        }

        /**
         * A null stored here is written as null by writeSerializable and unparcels as null.
         */
        public void setReceive_info(ReceiveInfoBean receive_info) {
            this.receive_info = receive_info;
        }

        public String getWait_desc() {
            return wait_desc;
        }

        public void setWait_desc(String wait_desc) {
            this.wait_desc = wait_desc;
        }

        public String getExplain() {
            return explain;
        }

        public void setExplain(String explain) {
            this.explain = explain;
        }

        /**
         * Default Java serialization covers all three string fields, so a field added here travels
         * through the parcel automatically, unlike fields of the Parcelable classes, which must be
         * added to both parcel methods.
         */
        public static class ReceiveInfoBean implements Serializable {
            private String share_name = "";     //分享的人
            private String receive_time = "";   //领取时间
            private String return_desc = "";    //退货描述

            public String getShare_name() {
                return share_name;
            }

            public void setShare_name(String share_name) {
                this.share_name = share_name;
            }

            public String getReceive_time() {
                return receive_time;
            }

            public void setReceive_time(String receive_time) {
                this.receive_time = receive_time;
            }

            public String getReturn_desc() {
                return return_desc;
            }

            public void setReturn_desc(String return_desc) {
                this.return_desc = return_desc;
            }
        }


    }
}

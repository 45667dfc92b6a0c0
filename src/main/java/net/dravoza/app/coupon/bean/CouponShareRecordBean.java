/*
 * Parcelable page of share records: a has-more flag, a share count and a total amount, and a list
 * of CouponBean entries, each carrying its own CouponShareInfo and a nested ReceiveInfoBean with
 * an avatar and a name. Writing goes outer to inner: the header fields first, then the list
 * through writeTypedList, which calls each CouponBean's writeToParcel, which in turn writes its
 * two nested parcelables. Reading walks the same chain through the CREATOR fields, so the read and
 * write order at each level must match. ShareRecordPresenter reads the flag, the totals and the
 * list to fill a ShareRecordView.
 */
package net.dravoza.app.coupon.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CouponShareRecordBean implements Parcelable {
    /**
     * Starts at 1, so a bean never filled from a response reports that another page exists; the
     * presenter treats only the value 1 as more pages.
     */
    private int has_more_page = 1;
    private int share_total_num = 0;
    private String share_total_amount = ""; // 分享总金额
    private List<CouponBean> couponList = new ArrayList<>();


    public CouponShareRecordBean() {
    }


    protected CouponShareRecordBean(Parcel in) {
        has_more_page = in.readInt();
        share_total_num = in.readInt();
        share_total_amount = in.readString();
        // createTypedArrayList returns null when a null list was written, so couponList can be
        // null after unparceling even though it starts as an empty list.
        couponList = in.createTypedArrayList(CouponBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(has_more_page);
        dest.writeInt(share_total_num);
        dest.writeString(share_total_amount);
        // Elements are written without their class names; the Parcel constructor depends on
        // CouponBean.CREATOR to read each one back.
        dest.writeTypedList(couponList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CouponShareRecordBean> CREATOR = new Creator<CouponShareRecordBean>() {
        @Override
        public CouponShareRecordBean createFromParcel(Parcel in) {
            return new CouponShareRecordBean(in);
        }

        @Override
        public CouponShareRecordBean[] newArray(int size) {
            return new CouponShareRecordBean[size];
        }
    };

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public int getShare_total_num() {
        return share_total_num;
    }

    public void setShare_total_num(int share_total_num) {
        this.share_total_num = share_total_num;
    }

    public String getShare_total_amount() {
        return share_total_amount;
    }

    public void setShare_total_amount(String share_total_amount) {
        this.share_total_amount = share_total_amount;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this bean.
     */
    public List<CouponBean> getCouponList() {
        return couponList;
    }

    /**
     * Stores the given reference as is; a null list is accepted and is then written as a null
     * typed list.
     */
    public void setCouponList(List<CouponBean> couponList) {
        this.couponList = couponList;
    }

    /**
     * One share record; both nested objects are created eagerly, so their getters return non-null
     * objects on a fresh instance.
     */
    public static class CouponBean implements Parcelable {
        private int type = 0;
        private String coupon_code = "";  //  红包编号
        /**
         * Defaults to 2 when never set; nothing in this class gives the value a meaning.
         */
        private int status = 2;           //  状态
        private String status_desc = "";  //  状态描述
        private String name = "";         //  名称
        private String expire = "";       //  过期时间
        private String money = "";        //  面额
        private String share_type = "";   //  分享类型
        private CouponShareInfo shareinfo = new CouponShareInfo();//  分享信息
        private ReceiveInfoBean receiveinfo = new ReceiveInfoBean();//  领取信息
        public CouponBean() {
        }


        /**
         * Reads type, coupon_code, status, five strings from status_desc to share_type, then the two
         * nested parcelables. This order must stay identical to writeToParcel.
         */
        protected CouponBean(Parcel in) {
            type = in.readInt();
            coupon_code = in.readString();
            status = in.readInt();
            status_desc = in.readString();
            name = in.readString();
            expire = in.readString();
            money = in.readString();
            share_type = in.readString();
            // The class's own loader is passed so readParcelable can find CouponShareInfo; a null
            // written by writeParcelable comes back as null, replacing the eager default.
            shareinfo = in.readParcelable(CouponShareInfo.class.getClassLoader());
            receiveinfo = in.readParcelable(ReceiveInfoBean.class.getClassLoader());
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatus_desc() {
            return status_desc;
        }

        public void setStatus_desc(String status_desc) {
            this.status_desc = status_desc;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getExpire() {
            return expire;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getShare_type() {
            return share_type;
        }

        public void setShare_type(String share_type) {
            this.share_type = share_type;
        }

        public CouponShareInfo getShareinfo() {
            return shareinfo;
        }

        /**
         * A null stored here is written as null and unparcels as null.
         */
        public void setShareinfo(CouponShareInfo shareinfo) {
            this.shareinfo = shareinfo;
        }

        public ReceiveInfoBean getReceiveinfo() {
            return receiveinfo;
        }

        public void setReceiveinfo(ReceiveInfoBean receiveinfo) {
            this.receiveinfo = receiveinfo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(coupon_code);
            dest.writeInt(status);
            dest.writeString(status_desc);
            dest.writeString(name);
            dest.writeString(expire);
            dest.writeString(money);
            dest.writeString(share_type);
            // writeParcelable records the class name before the content, which lets readParcelable
            // pick the matching CREATOR; flags are passed through unchanged.
            dest.writeParcelable(shareinfo, flags);
            dest.writeParcelable(receiveinfo, flags);
        }

        /**
         * Holds the receiver's avatar and name for one share record.
         */
        public static class ReceiveInfoBean implements Parcelable {
            private String avatar = "";    // 领取头像
            private String name = "";       // 名字

            /**
             * Package-private, so code outside this package gets instances from a CouponBean or
             * from CREATOR rather than constructing them.
             */
            ReceiveInfoBean() {
            }


            /**
             * Reads avatar then name, the order writeToParcel uses.
             */
            protected ReceiveInfoBean(Parcel in) {
                avatar = in.readString();
                name = in.readString();
            }

            /**
             * Called through readParcelable in CouponBean after the class name written by
             * writeParcelable has been resolved.
             */
            public static final Creator<ReceiveInfoBean> CREATOR = new Creator<ReceiveInfoBean>() {
                @Override
                public ReceiveInfoBean createFromParcel(Parcel in) {
                    return new ReceiveInfoBean(in);
                }

                @Override
                public ReceiveInfoBean[] newArray(int size) {
                    return new ReceiveInfoBean[size];
                }
            };

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(avatar);
                dest.writeString(name);
            }
        }
    }
}

/*
 * Holds one share code answer as plain fields. ShareCodeBean itself is neither Serializable nor
 * Parcelable, so only its SmartInfoBean, with its ImgsBean list, can be put into an Intent or
 * Bundle. Every string starts empty and both collections start as empty non-null objects, so a
 * bean read without setters needs no null checks. The setters store whatever they get, null
 * included. The getters hand out the live list and object rather than copies, so changes made
 * through them change this bean.
 */
package net.dravoza.app.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The share code answer (goods/getsharecode): the user's invite code and mini program token, the
 * share links and price, the coupons that can go with the share and the ready-made pictures and
 * text for the system share (smart_info).
 */
public class ShareCodeBean {
    private String access_token = "";
    private String invite_code = "";
    private String share_url = "";
    private String share_h5_url = "";
    private String share_price = "";
    private String share_price_desc = "";
    /**
     * Each coupon carries its own share_url and share_h5_url beside the bean-level ones.
     */
    private List<CouponsBean> coupons = new ArrayList<>();
    private SmartInfoBean smart_info = new SmartInfoBean();

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_h5_url() {
        return share_h5_url;
    }

    public void setShare_h5_url(String share_h5_url) {
        this.share_h5_url = share_h5_url;
    }

    public String getShare_price() {
        return share_price;
    }

    public void setShare_price(String share_price) {
        this.share_price = share_price;
    }

    public String getShare_price_desc() {
        return share_price_desc;
    }

    public void setShare_price_desc(String share_price_desc) {
        this.share_price_desc = share_price_desc;
    }

    public List<CouponsBean> getCoupons() {
        return coupons;
    }

    /**
     * A null list replaces the empty default, so readers must check for null after this call.
     */
    public void setCoupons(List<CouponsBean> coupons) {
        this.coupons = coupons;
    }

    public SmartInfoBean getSmart_info() {
        return smart_info;
    }

    public void setSmart_info(SmartInfoBean smart_info) {
        this.smart_info = smart_info;
    }

    /**
     * One coupon, with all fields as strings that start empty. money, min and dis_price stay text,
     * so any arithmetic needs parsing first.
     */
    public static class CouponsBean {
        private String coupon_code = "";
        private String dis_price = "";
        private String share_url = "";
        private String share_h5_url = "";
        private String money = "";
        private String min = "";
        private String name = "";
        private String expire = "";

        public String getCoupon_code() {
            return coupon_code;
        }

        public void setCoupon_code(String coupon_code) {
            this.coupon_code = coupon_code;
        }

        public String getDis_price() {
            return dis_price;
        }

        public void setDis_price(String dis_price) {
            this.dis_price = dis_price;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getShare_h5_url() {
            return share_h5_url;
        }

        public void setShare_h5_url(String share_h5_url) {
            this.share_h5_url = share_h5_url;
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
    }

    /** Text and pictures for the system share; travels to SystemShareActivity as a Parcelable. */
    public static class SmartInfoBean implements Parcelable {
        private String content = "";
        private List<ImgsBean> imgs = new ArrayList<>();

        /**
         * The no-argument constructor keeps the empty defaults; the Parcel constructor below is
         * used only by CREATOR.
         */
        public SmartInfoBean() {
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<ImgsBean> getImgs() {
            return imgs;
        }

        public void setImgs(List<ImgsBean> imgs) {
            this.imgs = imgs;
        }

        /**
         * Reads the fields in the same order writeToParcel wrote them, content then imgs. Changing
         * one order without the other mixes up the values.
         */
        protected SmartInfoBean(Parcel in) {
            content = in.readString();
            // createTypedArrayList rebuilds each ImgsBean through its CREATOR and returns null
            // when a null list was written, so imgs can come back null.
            imgs = in.createTypedArrayList(ImgsBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(content);
            // writeTypedList writes the count and then each ImgsBean through its own
            // writeToParcel. For two pictures that is 2, followed by path, desc and status twice.
            dest.writeTypedList(imgs);
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the written fields is a file descriptor.
            return 0;
        }

        /**
         * The Parcelable contract needs this static CREATOR to rebuild a SmartInfoBean on the
         * receiving side.
         */
        public static final Creator<SmartInfoBean> CREATOR = new Creator<SmartInfoBean>() {
            @Override
            public SmartInfoBean createFromParcel(Parcel in) {
                return new SmartInfoBean(in);
            }

            @Override
            public SmartInfoBean[] newArray(int size) {
                // Only allocates an empty array of the given size for the Parcel machinery.
                return new SmartInfoBean[size];
            }
        };
    }

    /** One picture: its path or URL, a label, and status 1 when it starts selected. */
    public static class ImgsBean implements Parcelable {
        private String path = "";
        private String desc = "";
        /**
         * Starts at 0, so a picture is not preselected until status is set to 1.
         */
        private int status;

        public ImgsBean() {
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Uses the same order as writeToParcel: path, desc, then status as an int.
         */
        protected ImgsBean(Parcel in) {
            path = in.readString();
            desc = in.readString();
            status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeString(desc);
            dest.writeInt(status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds one ImgsBean from the parcel; SmartInfoBean's createTypedArrayList also calls
         * it for each picture.
         */
        public static final Creator<ImgsBean> CREATOR = new Creator<ImgsBean>() {
            @Override
            public ImgsBean createFromParcel(Parcel in) {
                return new ImgsBean(in);
            }

            @Override
            public ImgsBean[] newArray(int size) {
                return new ImgsBean[size];
            }
        };
    }
}

/*
 * Parcelable holder for share settings: four texts for the share itself, two ints bounding and
 * presetting how many copies are shared, and three display strings. It is written and read field
 * by field in a fixed order, and the coupon beans in CouponShareRecordBean and NewCouponListBean
 * nest it through writeParcelable and readParcelable. A fresh instance starts with empty strings,
 * max_num 0 and default_num 1.
 */
package net.dravoza.app.coupon.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponShareInfo implements Parcelable {
    private String title = "";            // 标题
    private String content = "";          // 内容
    private String url = "";              // 链接
    private String img = "";              // 图片
    private int max_num = 0;              // 分享可选的最大份数
    private int default_num = 1;          // 分享默认份数
    private String share_btn_desc = "";   // 分享按钮描述
    private String share_tips = "";       // 分享提示
    private String coupon_num_desc = "";  // 红包份数说明


    public CouponShareInfo() {
    }


    /**
     * Reads the nine fields in exactly the order writeToParcel writes them: four strings, the two
     * ints, then three strings; reordering either side shifts every later value into the wrong
     * field.
     */
    protected CouponShareInfo(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        img = in.readString();
        max_num = in.readInt();
        default_num = in.readInt();
        share_btn_desc = in.readString();
        share_tips = in.readString();
        coupon_num_desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(img);
        dest.writeInt(max_num);
        dest.writeInt(default_num);
        dest.writeString(share_btn_desc);
        dest.writeString(share_tips);
        dest.writeString(coupon_num_desc);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this to unparcel; createFromParcel delegates to the protected Parcel
     * constructor and newArray only allocates a null-filled array.
     */
    public static final Creator<CouponShareInfo> CREATOR = new Creator<CouponShareInfo>() {
        @Override
        public CouponShareInfo createFromParcel(Parcel in) {
            return new CouponShareInfo(in);
        }

        @Override
        public CouponShareInfo[] newArray(int size) {
            return new CouponShareInfo[size];
        }
    };

    public int getDefault_num() {
        return default_num;
    }

    /**
     * Nothing ties default_num to max_num, so a default above the maximum is stored as given.
     */
    public void setDefault_num(int default_num) {
        this.default_num = default_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public String getShare_btn_desc() {
        return share_btn_desc;
    }

    public void setShare_btn_desc(String share_btn_desc) {
        this.share_btn_desc = share_btn_desc;
    }

    public String getShare_tips() {
        return share_tips;
    }

    public void setShare_tips(String share_tips) {
        this.share_tips = share_tips;
    }

    public String getCoupon_num_desc() {
        return coupon_num_desc;
    }

    public void setCoupon_num_desc(String coupon_num_desc) {
        this.coupon_num_desc = coupon_num_desc;
    }
}

/*
 * Holds the text, image, link and layout settings for one share action and carries them between
 * Android components as a Parcelable. Values come in through one of three partial constructors or
 * the setters, are stored without checks, and are read back through the getters. Most String
 * fields start as empty strings, so an unset value reads as "" rather than null. A Parcel round
 * trip goes through writeToParcel and the Parcel constructor, which must list the fields in the
 * same order with matching read and write calls, and the platform uses CREATOR to rebuild
 * instances.
 */
package net.dravoza.app.share.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShareBean implements Parcelable{
    /**
     * These are candidate values for share_direct, but nothing in this class compares share_direct
     * against them, so callers decide how each one is used.
     */
    public static final String SHARE_DIRECT_QRCODE="2";
    public static final String SHARE_DIRECT_WEIXIN="1";
    public static final String SHARE_DIRECT_PYQ="3";
    /**
     * The empty-string defaults apply only to objects created here; a setter, a constructor
     * argument or a Parcel read can still store null.
     */
    private String share_title="",share_content="",share_image="",share_sub_title="",share_sub_content="";
    /**
     * Unlike most fields, this one starts as null and is neither written nor read by the Parcel
     * methods, so an instance rebuilt from a Parcel always has it null.
     */
    public String share_page_title;
    private String share_webpager_url="",share_url="",appid="";
    private String share_platform="";
    private String qrcode_sub_title="";//二维码副标题
    private String qrcode_icon="";//二维码icon
    /**
     * Starts as null, unlike the empty-string defaults around it, and is parceled between
     * share_activity_type and service_promise.
     */
    public String share_activity_bg_color;
    private String share_direct="";
    /**
     * This is the only int field and is parceled with writeInt and readInt; it stays 0 until a
     * constructor or setter assigns it.
     */
    private int wxshare_type;
    /**
     * Starts as an empty list, but a list set to null comes back null after a Parcel round trip,
     * because createStringArrayList returns null for a list written as null.
     */
    private List<String> service_promise = new ArrayList<>();
    private String share_activity_time = "";//分享活动时间
    private String share_activity_type = "";//分享时间状态
    private String share_corner = "";//分享角标
    private String jump_from = "";//分享来源

    /**
     * Starts as null and is parceled as a typed list, so ShareNewUserBean must remain Parcelable
     * and expose a CREATOR.
     */
    private List<ShareNewUserBean> shareImageList; //图片分享

    public String getShare_page_title() {
        return share_page_title;
    }

    public void setShare_page_title(String share_page_title) {
        this.share_page_title = share_page_title;
    }

    /**
     * Sets only these seven core fields. Everything else keeps its default: empty strings, an
     * empty service_promise, and a null page title, background color and image list.
     */
    public ShareBean(String share_title, String share_content, String share_image, String share_webpager_url, String appid, String share_url, int wxshare_type) {
        this.share_title = share_title;
        this.share_content = share_content;
        this.share_image = share_image;
        this.share_webpager_url = share_webpager_url;
        this.appid = appid;
        this.share_url = share_url;
        this.wxshare_type = wxshare_type;
    }

    /**
     * Adds the sub texts, platform, corner and page title to the core fields, but leaves the
     * QR-code fields, share_direct, the activity time and type, jump_from and both lists at their
     * defaults.
     */
    public ShareBean(String share_title, String share_content, String share_image, String share_webpager_url, String appid, String share_url, String share_sub_title, String share_sub_content, String share_platform, int wxshare_type, String share_corner, String share_page_title) {
        this.share_title = share_title;
        this.share_content = share_content;
        this.share_image = share_image;
        this.share_webpager_url = share_webpager_url;
        this.appid = appid;
        this.share_url = share_url;
        this.share_sub_title = share_sub_title;
        this.share_sub_content = share_sub_content;
        this.share_platform = share_platform;
        this.wxshare_type = wxshare_type;
        this.share_corner = share_corner;
        this.share_page_title = share_page_title;
    }

    /**
     * The parameter order differs from the other constructors: the sub title and sub content come
     * before the URL and appid here. This constructor does not set share_page_title,
     * share_activity_bg_color, jump_from or the lists.
     */
    public ShareBean(String share_title, String share_content, String share_image, String share_sub_title, String share_sub_content, String share_webpager_url, String appid, String share_url, String share_platform, int wxshare_type, String qrcode_sub_title, String qrcode_icon,String share_direct, String share_activity_time,String share_activity_type,String share_corner) {
        this.share_title = share_title;
        this.share_content = share_content;
        this.share_image = share_image;
        this.share_sub_title = share_sub_title;
        this.share_sub_content = share_sub_content;
        this.share_webpager_url = share_webpager_url;
        this.appid = appid;
        this.share_url = share_url;
        this.share_platform = share_platform;
        this.wxshare_type = wxshare_type;
        this.qrcode_sub_title = qrcode_sub_title;
        this.qrcode_icon = qrcode_icon;
        this.share_direct = share_direct;
        this.share_activity_time = share_activity_time;
        this.share_activity_type = share_activity_type;
        this.share_corner = share_corner;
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

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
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

    public String getShare_platform() {
        return share_platform;
    }

    public void setShare_platform(String share_platform) {
        this.share_platform = share_platform;
    }

    /**
     * Leaves every field at its declared default, so the bean is filled only through the setters.
     */
    public ShareBean() {
    }

    public int getWxshare_type() {
        return wxshare_type;
    }

    public void setWxshare_type(int wxshare_type) {
        this.wxshare_type = wxshare_type;
    }

    public String getShare_direct() {
        return share_direct;
    }

    public void setShare_direct(String share_direct) {
        this.share_direct = share_direct;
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

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds to it changes this
     * bean.
     */
    public List<String> getService_promise() {
        return service_promise;
    }

    /**
     * Stores the given reference as it is, so passing null makes getService_promise return null.
     */
    public void setService_promise(List<String> service_promise) {
        this.service_promise = service_promise;
    }

    public String getShare_activity_time() {
        return share_activity_time;
    }

    public void setShare_activity_time(String share_activity_time) {
        this.share_activity_time = share_activity_time;
    }

    public String getShare_activity_type() {
        return share_activity_type;
    }

    public void setShare_activity_type(String share_activity_type) {
        this.share_activity_type = share_activity_type;
    }

    public String getShare_corner() {
        return share_corner;
    }

    public void setShare_corner(String share_corner) {
        this.share_corner = share_corner;
    }

    public String getJump_from() {
        return jump_from;
    }

    public void setJump_from(String jump_from) {
        this.jump_from = jump_from;
    }

    public String getShare_activity_bg_color() {
        return share_activity_bg_color;
    }

    public void setShare_activity_bg_color(String share_activity_bg_color) {
        this.share_activity_bg_color = share_activity_bg_color;
    }

    public List<ShareNewUserBean> getShareImageList() {
        return shareImageList;
    }

    public void setShareImageList(List<ShareNewUserBean> shareImageList) {
        this.shareImageList = shareImageList;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read and corrupts the rebuilt
     * object. share_page_title is not read, so it stays null.
     */
    protected ShareBean(Parcel in) {
        share_title = in.readString();
        share_content = in.readString();
        share_image = in.readString();
        share_sub_title = in.readString();
        share_sub_content = in.readString();
        share_webpager_url = in.readString();
        appid = in.readString();
        share_url = in.readString();
        share_platform = in.readString();
        wxshare_type = in.readInt();
        qrcode_sub_title = in.readString();
        qrcode_icon = in.readString();
        share_direct = in.readString();
        share_activity_time = in.readString();
        share_activity_type = in.readString();
        share_activity_bg_color = in.readString();
        service_promise = in.createStringArrayList();
        share_corner = in.readString();
        jump_from = in.readString();
        shareImageList = in.createTypedArrayList(ShareNewUserBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format the Parcel constructor expects. wxshare_type is the only
        // int and sits between share_platform and qrcode_sub_title.
        dest.writeString(share_title);
        dest.writeString(share_content);
        dest.writeString(share_image);
        dest.writeString(share_sub_title);
        dest.writeString(share_sub_content);
        dest.writeString(share_webpager_url);
        dest.writeString(appid);
        dest.writeString(share_url);
        dest.writeString(share_platform);
        dest.writeInt(wxshare_type);
        dest.writeString(qrcode_sub_title);
        dest.writeString(qrcode_icon);
        dest.writeString(share_direct);
        dest.writeString(share_activity_time);
        dest.writeString(share_activity_type);
        dest.writeString(share_activity_bg_color);
        dest.writeStringList(service_promise);
        dest.writeString(share_corner);
        dest.writeString(jump_from);
        // writeTypedList records a null list as a marker that createTypedArrayList turns back into
        // null, so a null image list is still null after the round trip.
        dest.writeTypedList(shareImageList);
    }

    /**
     * The platform finds this public static CREATOR by name when unparceling, so it is required
     * even though nothing here references it; hence the suppressed warning.
     */
    @SuppressWarnings("unused")
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            // The platform uses this to size arrays of parceled beans, and every slot starts as
            // null.
            return new ShareBean[size];
        }
    };
}

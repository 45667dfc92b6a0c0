/*
 * A Serializable model that fastjson fills in LoginRequest.request from the userinfo object,
 * matching JSON keys to these snake_case properties through the getter and setter pairs. Flags
 * such as is_try and has_coupon are ints rather than booleans. After a bind login, the whole
 * object is handed to LoginManager.onLoginSuccess.
 */
package net.dravoza.app.login.bean;

import java.io.Serializable;

/**
 * The logged-in user as the login and userinfo answers give it ("userinfo").
 */
public class UserBean implements Serializable {
    private String uid;
    private String h_uid;
    private String sign;
    private String username;
    private String avatar;
    private String mobile;
    private String weixin_pic;
    /**
     * Int fields stay 0 when the answer leaves out their key, so a 0 cannot be told apart from an
     * absent value.
     */
    private int user_level;
    private int vip_expired;
    private int is_try;
    private String hg_code;
    /**
     * card_no and wxname are public as well as having accessors, so callers may also read or write
     * them directly.
     */
    public String card_no;
    private int autoupdate;
    public String wxname;
    private int has_coupon;
    /**
     * Unlike the int flags, coupon_money is text, so it keeps whatever format the server sends.
     */
    private String coupon_money;
    private int has_vip_watch;
    private int is_infocomplete;
    private int is_new_user;
    private int open_sign_remind;
    private int today_sign;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getH_uid() {
        return h_uid;
    }

    public void setH_uid(String h_uid) {
        this.h_uid = h_uid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWeixin_pic() {
        return weixin_pic;
    }

    public void setWeixin_pic(String weixin_pic) {
        this.weixin_pic = weixin_pic;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public int getVip_expired() {
        return vip_expired;
    }

    public void setVip_expired(int vip_expired) {
        this.vip_expired = vip_expired;
    }

    public int getIs_try() {
        return is_try;
    }

    public void setIs_try(int is_try) {
        this.is_try = is_try;
    }

    public String getHg_code() {
        return hg_code;
    }

    public void setHg_code(String hg_code) {
        this.hg_code = hg_code;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public int getAutoupdate() {
        return autoupdate;
    }

    public void setAutoupdate(int autoupdate) {
        this.autoupdate = autoupdate;
    }

    public String getWxname() {
        return wxname;
    }

    public void setWxname(String wxname) {
        this.wxname = wxname;
    }

    public int getHas_coupon() {
        return has_coupon;
    }

    public void setHas_coupon(int has_coupon) {
        this.has_coupon = has_coupon;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public void setCoupon_money(String coupon_money) {
        this.coupon_money = coupon_money;
    }

    public int getHas_vip_watch() {
        return has_vip_watch;
    }

    public void setHas_vip_watch(int has_vip_watch) {
        this.has_vip_watch = has_vip_watch;
    }

    public int getIs_infocomplete() {
        return is_infocomplete;
    }

    public void setIs_infocomplete(int is_infocomplete) {
        this.is_infocomplete = is_infocomplete;
    }

    public int getIs_new_user() {
        return is_new_user;
    }

    public void setIs_new_user(int is_new_user) {
        this.is_new_user = is_new_user;
    }

    public int getOpen_sign_remind() {
        return open_sign_remind;
    }

    public void setOpen_sign_remind(int open_sign_remind) {
        this.open_sign_remind = open_sign_remind;
    }

    public int getToday_sign() {
        return today_sign;
    }

    public void setToday_sign(int today_sign) {
        this.today_sign = today_sign;
    }
}

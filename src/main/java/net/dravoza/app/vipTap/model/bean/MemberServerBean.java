/*
 * Plain data holder for six strings: a code picture, a nickname and avatar, a telephone number
 * with its description, and extra text. Each is exposed by a getter and setter pair with no
 * validation.
 */
package net.dravoza.app.vipTap.model.bean;

public class MemberServerBean {
    /**
     * All fields default to an empty string, so getters return "" until set. Setters store the
     * given value unchanged, null included, without trimming or format checks.
     */
    private String code_pic = "";
    private String wechat_nickname = "";
    private String tele_desc = "";
    private String telephone = "";
    private String wechat_avatar = "";
    private String extend_text = "";


    public String getCode_pic() {
        return code_pic;
    }

    public void setCode_pic(String code_pic) {
        this.code_pic = code_pic;
    }

    public String getWechat_nickname() {
        return wechat_nickname;
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }

    public String getTele_desc() {
        return tele_desc;
    }

    public void setTele_desc(String tele_desc) {
        this.tele_desc = tele_desc;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getWechat_avatar() {
        return wechat_avatar;
    }

    public void setWechat_avatar(String wechat_avatar) {
        this.wechat_avatar = wechat_avatar;
    }

    public String getExtend_text() {
        return extend_text;
    }

    public void setExtend_text(String extend_text) {
        this.extend_text = extend_text;
    }
}

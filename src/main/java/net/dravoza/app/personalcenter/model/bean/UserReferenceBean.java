/*
 * Plain holder of the referrer's uid, avatar, nickname and default flag. The strings start empty
 * and is_default starts at 0.
 */
package net.dravoza.app.personalcenter.model.bean;

/**
 * The referrer proposed to a new user (fans/my_watch): is_default 1 means the system picked it.
 */
public class UserReferenceBean {
    public String vip_uid = "";
    public String avatar = "";
    public String nick_name = "";
    public int is_default;

    public String getVip_uid() {
        return vip_uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getIs_default() {
        return is_default;
    }
}

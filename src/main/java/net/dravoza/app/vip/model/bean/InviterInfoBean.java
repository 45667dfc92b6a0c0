/*
 * Serializable so it can travel in intents; every field defaults to "", and callers test code for
 * emptiness to decide whether an inviter was found.
 */
package net.dravoza.app.vip.model.bean;

import java.io.Serializable;

/**
 * The inviter (referrer) found for a card number or mobile: code is empty when none was found.
 */
public class InviterInfoBean implements Serializable {
    public String code = "";
    public String vip_uid = "";
    public String avatar = "";
    public String nick_name = "";

    public String getCode() {
        return code;
    }

    public String getVip_uid() {
        return vip_uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick_name() {
        return nick_name;
    }
}

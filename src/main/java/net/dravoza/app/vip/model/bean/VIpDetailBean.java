/*
 * Plain data tree for the VIP detail screen, with public fields so it can be parsed directly.
 * user_info and both lists start filled, so a bean parsed from "{}" can be read without null
 * checks. vip_delay starts null and has no getter, and its nested classes expose public fields
 * only.
 */
package net.dravoza.app.vip.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * My VIP detail (distribution/myvipdetail): the member card, the rights, the QR codes and the
 * membership extension promotion.
 */
public class VIpDetailBean {
    public UserInfo user_info = new UserInfo();
    public List<UserRight> user_rights = new ArrayList<>();
    public List<UserQrcode> user_qrcodes = new ArrayList<>();
    /**
     * No default: it stays null unless the answer contains it, so readers must check before using
     * it.
     */
    public VipDelayInfo vip_delay;

    public UserInfo getUser_info() {
        return user_info;
    }

    public List<UserRight> getUser_rights() {
        return user_rights;
    }

    public List<UserQrcode> getUser_qrcodes() {
        return user_qrcodes;
    }

    /**
     * The member card; user_level defaults to 0 and every text or link field to "".
     */
    public static class UserInfo {
        public int user_level;
        public String nick_name = "";
        public String user_level_text = "";
        public String user_expire_text = "";
        public String operate_btn_text = "";
        public String operate_btn_link = "";

        public int getUser_level() {
            return user_level;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_level_text() {
            return user_level_text;
        }

        public String getUser_expire_text() {
            return user_expire_text;
        }

        public String getOperate_btn_text() {
            return operate_btn_text;
        }

        public String getOperate_btn_link() {
            return operate_btn_link;
        }
    }

    public static class UserRight {
        public String title = "";
        public String icon = "";
        /**
         * An int with default 0; this bean gives it no further meaning.
         */
        public int open;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getOpen() {
            return open;
        }
    }

    public static class UserQrcode {
        public String title = "";
        public String link = "";
        public String qrcode = "";
        public String name = "";

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getQrcode() {
            return qrcode;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Reached only through public fields; list starts empty, but the holder itself may be null in
     * the parent.
     */
    public static class VipDelayInfo {
        public String total_txt = "";
        public String rule = "";
        public List<VipDelay> list = new ArrayList<>();
    }

    /**
     * num and node_count are ints defaulting to 0; the strings default to "".
     */
    public static class VipDelay {
        public String title = "";
        public String desc = "";
        public int num;
        public int node_count;
    }
}

/*
 * Serializable model of a shared coupon's receipt record: two summary strings and a list of
 * receivers. Each receiver is a UserBean with a name, an avatar, a time, an amount and a status,
 * all held as text. Every field starts non-null, as empty strings or an empty list, so readers
 * need no null checks unless a setter is passed null.
 */
package net.dravoza.app.coupon.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * sharecoupon/detail: how a shared coupon was received, one row per user.
 */
public class CouponShareInfoBean implements Serializable {
    /**
     * Held as ready text; nothing here counts or sums the list to produce these values.
     */
    private String couponNumString = "";
    private String couponSumString = "";
    private List<UserBean> list = new ArrayList<>();

    public String getCouponNumString() {
        return couponNumString;
    }

    public void setCouponNumString(String couponNumString) {
        this.couponNumString = couponNumString;
    }

    public String getCouponSumString() {
        return couponSumString;
    }

    public void setCouponSumString(String couponSumString) {
        this.couponSumString = couponSumString;
    }

    public List<UserBean> getList() {
        return list;
    }

    public void setList(List<UserBean> list) {
        // Replaces the list reference itself; passing null undoes the non-null default.
        this.list = list;
    }

    public static class UserBean implements Serializable {
        private String nick_name = "";
        private String avatar = "";
        private String receive_time = "";
        private String receive_money = "";
        /**
         * Stored as given, with no set of allowed values checked here.
         */
        private String receive_status = "";

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }

        public String getReceive_money() {
            return receive_money;
        }

        public void setReceive_money(String receive_money) {
            this.receive_money = receive_money;
        }

        public String getReceive_status() {
            return receive_status;
        }

        public void setReceive_status(String receive_status) {
            this.receive_status = receive_status;
        }
    }
}

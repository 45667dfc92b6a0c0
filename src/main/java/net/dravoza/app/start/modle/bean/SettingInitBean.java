/*
 * Serializable holder for the setting/init answer, built as a small tree. The outer bean owns one
 * UserBean and one CartBean and creates both eagerly, so getUser() and getCart() never return null
 * unless a setter is given null. Every value is a plain int or String behind a getter/setter pair,
 * and nothing here checks ranges or ties fields together.
 */
package net.dravoza.app.start.modle.bean;

import java.io.Serializable;

/**
 * data of setting/init: the user's level flags, the cart limits and the server environment.
 */
public class SettingInitBean implements Serializable {
    /**
     * Created up front so readers can call getUser().getUser_level() before any answer has
     * arrived; an untouched UserBean reports 0 for every flag.
     */
    private UserBean user = new UserBean();
    private CartBean cart = new CartBean();
    /**
     * Stays null until setEnvironment is called, unlike the two nested beans.
     */
    private String environment;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public CartBean getCart() {
        return cart;
    }

    public void setCart(CartBean cart) {
        this.cart = cart;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    /**
     * All four flags are ints, not booleans, so callers compare against numbers, and each one
     * reads 0 until it is set.
     */
    public static class UserBean implements Serializable {
        private int user_level;
        private int vip_expired;
        private int is_try;
        private int is_new_user;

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

        public int getIs_new_user() {
            return is_new_user;
        }

        public void setIs_new_user(int is_new_user) {
            this.is_new_user = is_new_user;
        }
    }

    /**
     * Holds the cart count next to its two limits as independent ints that default to 0; this bean
     * never compares num against sku_limit or total_limit.
     */
    public static class CartBean implements Serializable {
        private int num;
        private int sku_limit;
        private int total_limit;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getSku_limit() {
            return sku_limit;
        }

        public void setSku_limit(int sku_limit) {
            this.sku_limit = sku_limit;
        }

        public int getTotal_limit() {
            return total_limit;
        }

        public void setTotal_limit(int total_limit) {
            this.total_limit = total_limit;
        }
    }
}

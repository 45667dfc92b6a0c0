/*
 * Holds the coupon flag and a nested amount. Both are Serializable, so the whole bean can go into
 * an Intent extra. coupon_info starts non-null, so getCoupon_info().getCoupon_money() on an
 * unfilled bean gives an empty string.
 */
package net.dravoza.app.personalcenter.model.bean;

import java.io.Serializable;

/**
 * Answer of binding the referrer (fans/vip_watch): whether a new-user coupon was given and its
 * amount. Passed to the coupon dialog as an extra.
 */
public class UserLoginCouponBean implements Serializable {
    public int has_coupon;
    public CouponInfoBean coupon_info = new CouponInfoBean();

    public int getHas_coupon() {
        return has_coupon;
    }

    public CouponInfoBean getCoupon_info() {
        return coupon_info;
    }

    public static class CouponInfoBean implements Serializable {
        public String coupon_money = "";

        public String getCoupon_money() {
            return coupon_money;
        }
    }
}

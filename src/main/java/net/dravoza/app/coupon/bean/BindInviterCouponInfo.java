/*
 * Serializable response model for coupons gained by binding an inviter: avatar, name, a tip, an
 * optional button and the coupon list, which start null unlike the strings.
 */
package net.dravoza.app.coupon.bean;

import java.io.Serializable;
import java.util.List;

/**
 * coupon/fans_coupon_info: the coupons a user got for binding an inviter, with the inviter's
 * avatar and name and a button to the new-user page.
 */
public class BindInviterCouponInfo implements Serializable {
    public String avatar = "";
    public String name = "";
    public String tips = "";
    public ButtonBean button;
    public List<CouponInfo> coupon_info;

    public static class ButtonBean implements Serializable {
        public String text = "";
        public String url = "";
    }
}

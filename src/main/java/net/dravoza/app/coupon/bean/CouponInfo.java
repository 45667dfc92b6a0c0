/*
 * Serializable fields for one coupon; the texts default to empty strings and status defaults to 0,
 * which falls in the added case.
 */
package net.dravoza.app.coupon.bean;

import java.io.Serializable;

/**
 * One coupon as a gift card shows it. status: 3 used, 10 expired, otherwise added to the account.
 */
public class CouponInfo implements Serializable {
    public String money = "";
    public String min = "";
    public String name = "";
    public String expire = "";
    public String goods_range_desc = "";
    public int status;
}

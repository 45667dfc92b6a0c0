/*
 * Reads a coupon's title, money and description from JSON. A null object or a missing key leaves
 * empty strings. The fields are public and also exposed through getters.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A coupon given back or subsidised with a refund.
 */
public class AftersalesCouponBean implements Serializable {
    public String title = "";
    public String money = "";
    public String desc = "";

    public AftersalesCouponBean(JSONObject json) {
        if (json == null) return;
        title = json.optString("title");
        money = json.optString("money");
        desc = json.optString("desc");
    }

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getDesc() {
        return desc;
    }
}

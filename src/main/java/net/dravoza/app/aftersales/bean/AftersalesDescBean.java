/*
 * Reads the reason, amount, refund number and apply time of an after-sales entry, each empty when
 * absent or when the object is null. Money and time stay strings as sent, with no number or date
 * parsing.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The description block of an after-sales entry (reason, amount, number).
 */
public class AftersalesDescBean implements Serializable {
    public String reason = "";
    public String money = "";
    public String refund_no = "";
    public String apply_time = "";

    public AftersalesDescBean(JSONObject json) {
        if (json == null) return;
        reason = json.optString("reason");
        money = json.optString("money");
        refund_no = json.optString("refund_no");
        apply_time = json.optString("apply_time");
    }

    public String getReason() {
        return reason;
    }

    public String getMoney() {
        return money;
    }

    public String getRefund_no() {
        return refund_no;
    }

    public String getApply_time() {
        return apply_time;
    }
}

/*
 * Holds one payment method, either built empty or read from a JSONObject by the second
 * constructor. The selected flag is never read from JSON; it is set through setSelected, and
 * SellOrderConfirmPayView uses it to pick the default method when an earlier choice is no longer
 * offered.
 */
package net.dravoza.app.pay.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One payment method offered for an order. type: "3" Alipay, "18" Alipay (H5), "2" WeChat pay,
 * "15" wallet balance.
 */
public class MethodBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public String type = "";
    public String name = "";
    public String pic_url = "";
    public String msg = "";
    public String msg_type = "";
    public String desc = "";
    public String rebate_des = "";
    public String has_discount = "0";
    /**
     * The int flags are 0 both on an empty bean and when their key is missing.
     */
    public int status;
    public int is_set_pwd;
    public int enable_check;
    public int wallet_select;
    /** "1" when this method is shown folded away until "more" is tapped. */
    public String is_hidden = "0";
    /**
     * Client-side state that the JSON constructor never touches, so it starts false.
     */
    public boolean selected;

    public MethodBean() {
    }

    /**
     * A null json leaves every default in place. For a present json, missing string keys become ""
     * and missing int keys 0, while has_discount and is_hidden fall back to "0", matching their
     * field initializers.
     */
    public MethodBean(JSONObject json) {
        if (json == null) return;
        type = json.optString("type");
        name = json.optString("name");
        pic_url = json.optString("pic_url");
        msg = json.optString("msg");
        msg_type = json.optString("msg_type");
        desc = json.optString("desc");
        rebate_des = json.optString("rebate_des");
        has_discount = json.optString("has_discount", "0");
        status = json.optInt("status");
        is_set_pwd = json.optInt("is_set_pwd");
        enable_check = json.optInt("enable_check");
        wallet_select = json.optInt("wallet_select");
        is_hidden = json.optString("is_hidden", "0");
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public String getDesc() {
        return desc;
    }

    public String getHas_discount() {
        return has_discount;
    }

    public int getStatus() {
        return status;
    }

    public int getIs_set_pwd() {
        return is_set_pwd;
    }

    public int getEnable_check() {
        return enable_check;
    }

    public int getWallet_select() {
        return wallet_select;
    }

    public String getIs_hidden() {
        return is_hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Copies the prepared payment fields out of a JSONObject as strings, ready to move into the SDK
 * request.
 */
package net.dravoza.app.pay.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The WeChat pay request the server prepared ("pay_package"), in the fields of the WeChat SDK's
 * PayReq.
 */
public class PayPackageBean implements Serializable {
    public String appid = "";
    public String partnerid = "";
    public String prepayid = "";
    /**
     * Named packageValue because package is a reserved word in Java; it is read from the "package"
     * key.
     */
    public String packageValue = "";
    public String noncestr = "";
    public String timestamp = "";
    public String sign = "";

    public PayPackageBean(JSONObject json) {
        // A null json returns early, so every field, packageValue included, stays empty; only a
        // present json without a "package" key gets "Sign=WXPay".
        if (json == null) return;
        appid = json.optString("appid");
        partnerid = json.optString("partnerid");
        prepayid = json.optString("prepayid");
        packageValue = json.optString("package", "Sign=WXPay");
        noncestr = json.optString("noncestr");
        timestamp = json.optString("timestamp");
        sign = json.optString("sign");
    }
}

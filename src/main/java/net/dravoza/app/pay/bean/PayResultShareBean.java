/*
 * Holds the share block shown after payment: a button title, display text, a show flag, a people
 * count and the share text, image, link and description. The JSON constructor reads all of them
 * from a nested share object, and the setters let callers change them afterwards.
 */
package net.dravoza.app.pay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 支付完成后的分享实体
 */

public class PayResultShareBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String btn_title;//按钮的名称
    private String content;
    /**
     * This flag and the people count are kept as the raw strings from JSON; no check or conversion
     * is done here.
     */
    private String is_show_share;
    private String pepole_num;
    private String share_content;
    private String share_image;
    private String share_text;
    private String share_url;
    private String share_description;

    public PayResultShareBean() {
        super();
    }

    /**
     * Expects the parent object that contains a share key, as JPPayResultBean passes with
     * bottom_content. If the object or its share entry is null, all fields stay null.
     */
    public PayResultShareBean(JSONObject jsonObject) {
        if(jsonObject==null)
            return;
        JSONObject shareObj = jsonObject.optJSONObject("share");
        if(shareObj == null)
            return;
        // Inside share, a missing key becomes an empty string through optString, so fields are
        // null only when the share object itself is absent.
        btn_title = shareObj.optString("btn_title");
        content = shareObj.optString("content");
        is_show_share = shareObj.optString("is_show_share");
        pepole_num = shareObj.optString("pepole_num");
        share_content = shareObj.optString("share_content");
        share_image = shareObj.optString("share_image");
        share_text = shareObj.optString("share_text");
        share_url = shareObj.optString("share_url");
        share_description = shareObj.optString("share_description");
    }

    public String getBtn_title() {
        return btn_title;
    }

    public void setBtn_title(String btn_title) {
        this.btn_title = btn_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_show_share() {
        return is_show_share;
    }

    public void setIs_show_share(String is_show_share) {
        this.is_show_share = is_show_share;
    }

    public String getPepole_num() {
        return pepole_num;
    }

    public void setPepole_num(String pepole_num) {
        this.pepole_num = pepole_num;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShare_text() {
        return share_text;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_description() {
        return share_description;
    }

    public void setShare_description(String share_description) {
        this.share_description = share_description;
    }
}

/*
 * Parses the popup's title, text, button text and jump address from JSON. A null object returns
 * early and leaves all four empty. The fields are public as well as exposed through getters, so
 * other code may also write them directly.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A popup the after-sales entry asks to show (title, text, button).
 */
public class AftersalesRefundInfoPopupBean implements Serializable {
    public String title = "";
    public String content = "";
    public String btn_text = "";
    public String jump_url = "";

    public AftersalesRefundInfoPopupBean(JSONObject json) {
        if (json == null) return;
        // optString returns an empty string for a missing key, so absent keys look the same as a
        // null object.
        title = json.optString("title");
        content = json.optString("content");
        btn_text = json.optString("btn_text");
        jump_url = json.optString("jump_url");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public String getJump_url() {
        return jump_url;
    }
}

/*
 * Parses the notice's text, count and tap type from JSON. A null object returns early with empty
 * strings and num at 0. The info screen's onNoticeClick ignores both the notice and its type and
 * reloads the whole entry.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The notice on top of an after-sales entry: its text, a count, and what tapping it does (type).
 */
public class AftersalesTopNoticeBean implements Serializable {
    public String txt = "";
    public int num;
    public String type = "";

    public AftersalesTopNoticeBean(JSONObject json) {
        if (json == null) return;
        txt = json.optString("txt");
        // A missing or non-numeric count reads as 0.
        num = json.optInt("num");
        type = json.optString("type");
    }

    public String getTxt() {
        return txt;
    }

    public int getNum() {
        return num;
    }

    public String getType() {
        return type;
    }
}

/*
 * Parses the entry head's title, description and time from JSON. A null object returns early and
 * leaves all three empty. The fields are public and also exposed through getters.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The head of an after-sales entry: state title and description.
 */
public class AftersalesViewInfoBean implements Serializable {
    public String title = "";
    public String desc = "";
    public String time = "";

    public AftersalesViewInfoBean(JSONObject json) {
        if (json == null) return;
        title = json.optString("title");
        desc = json.optString("desc");
        time = json.optString("time");
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }
}

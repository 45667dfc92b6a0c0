/*
 * Reads the title, content and time of one return-shipping message. A null object or an absent key
 * leaves each field as an empty string.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One message of the return-shipping record.
 */
public class AftersalesDeliveryMsgBean implements Serializable {
    public String title = "";
    public String content = "";
    public String time = "";

    public AftersalesDeliveryMsgBean(JSONObject json) {
        if (json == null) return;
        title = json.optString("title");
        content = json.optString("content");
        time = json.optString("time");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}

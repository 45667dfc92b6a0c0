/*
 * Reads a flow step's title, time and integer status from JSON. status is 0 when the key is
 * absent, when it holds non-numeric text, or when the object is null.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One step of the after-sales flow with its time.
 */
public class AftersalesFlowBean implements Serializable {
    public String title = "";
    public String time = "";
    public int status;

    public AftersalesFlowBean(JSONObject json) {
        if (json == null) return;
        title = json.optString("title");
        time = json.optString("time");
        status = json.optInt("status");
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}

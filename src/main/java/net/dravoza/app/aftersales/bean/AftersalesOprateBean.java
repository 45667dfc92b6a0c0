/*
 * Reads one action button from JSON into text, jump address, tag and highlight. A null object
 * leaves the three strings empty and highlight at 0. The info screen filters buttons by tag,
 * styles them by highlight and routes taps by tag first, then by jump address.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One action button of an after-sales entry: its text and where it leads ("http..." a web page,
 * "dravoza://..." a screen). tag names the action, e.g. "comment".
 */
public class AftersalesOprateBean implements Serializable {
    private String text = "";
    private String jumpUrl = "";
    private String tag = "";
    private int highlight;

    public AftersalesOprateBean(JSONObject json) {
        if (json != null) {
            text = json.optString("text");
            jumpUrl = json.optString("jumpUrl");
            tag = json.optString("tag");
            // optInt gives 0 for a missing or non-numeric value, so such a button gets the plain
            // style.
            highlight = json.optInt("highlight");
        }
    }

    public String getText() {
        return text;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getTag() {
        return tag;
    }

    /** 1 for the main action, drawn in the app colour. */
    public int getHighlight() {
        return highlight;
    }
}

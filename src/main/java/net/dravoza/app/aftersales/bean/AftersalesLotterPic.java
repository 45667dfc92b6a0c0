/*
 * Reads a picture's full and thumbnail addresses from JSON. Each is empty when absent or when the
 * object is null.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picture posted in the negotiation record.
 */
public class AftersalesLotterPic implements Serializable {
    public String pic = "";
    public String thumb = "";

    public AftersalesLotterPic(JSONObject json) {
        if (json == null) return;
        pic = json.optString("pic");
        thumb = json.optString("thumb");
    }

    public String getPic() {
        return pic;
    }

    public String getThumb() {
        return thumb;
    }
}

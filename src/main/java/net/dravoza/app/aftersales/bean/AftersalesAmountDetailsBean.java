/*
 * Holds a title and description read from a JSON object, which must not be null; missing keys
 * become empty strings through optString.
 */
package net.dravoza.app.aftersales.bean;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesAmountDetailsBean implements Serializable {

    public String title;
    public String desc;

    public AftersalesAmountDetailsBean() {
    }

    public AftersalesAmountDetailsBean(@NonNull JSONObject json) {
        title = json.optString("title");
        desc = json.optString("desc");
    }
}

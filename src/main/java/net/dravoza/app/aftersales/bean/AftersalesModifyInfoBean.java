/*
 * Reads whether the application may be modified, plus a label and a jump URL. can_modify is 0 and
 * the strings are empty when the keys are absent or the object is null.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Whether and how the application may still be changed.
 */
public class AftersalesModifyInfoBean implements Serializable {
    public int can_modify;
    public String text = "";
    public String jump_url = "";

    public AftersalesModifyInfoBean(JSONObject json) {
        if (json == null) return;
        can_modify = json.optInt("can_modify");
        text = json.optString("text");
        jump_url = json.optString("jump_url");
    }

    public int getCan_modify() {
        return can_modify;
    }

    public String getText() {
        return text;
    }

    public String getJump_url() {
        return jump_url;
    }
}

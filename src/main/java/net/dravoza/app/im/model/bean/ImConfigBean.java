/*
 * Reads the chat configuration from an org.json object into public fields in a single constructor
 * pass. It turns the external_urls object into a string map and each app_self_service element into
 * a SelfService button entry. Missing keys fall back to the optInt and optString defaults of 0 and
 * an empty string, and a null input is treated as an empty object. Both classes are Serializable,
 * and their HashMap and ArrayList fields are too, so the parsed configuration can be serialized as
 * a whole.
 */
package net.dravoza.app.im.model.bean;

import com.base.ib.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImConfigBean implements Serializable {

    public int keepalive;
    public int enable_unsolved_tips;
    public int unsolved_miss_count;
    public int unsolved_useless_count;
    public int unsolved_robot_count;
    /**
     * Not read by the constructor, so it stays 0 unless setUnsolved_hit_count is called.
     */
    public int unsolved_hit_count;
    public String unsolved_tips_title;
    public String unsolved_tips_content;
    public HashMap<String, String> external_urls;
    public int app_apply_human_icon;
    public int enable_audio;

    public HashMap<String, String> getExternal_urls() {
        return external_urls;
    }

    public int getEnable_unsolved_tips() {
        return enable_unsolved_tips;
    }

    public int getUnsolved_miss_count() {
        return unsolved_miss_count;
    }

    public int getUnsolved_useless_count() {
        return unsolved_useless_count;
    }

    public int getUnsolved_robot_count() {
        return unsolved_robot_count;
    }

    public String getUnsolved_tips_title() {
        return unsolved_tips_title;
    }

    public String getUnsolved_tips_content() {
        return unsolved_tips_content;
    }

    public int getApp_apply_human_icon() {
        return app_apply_human_icon;
    }

    public int getEnable_audio() {
        return enable_audio;
    }

    public List<SelfService> getApp_self_service() {
        return app_self_service;
    }

    public int getKeepalive() {
        return keepalive;
    }

    public void setKeepalive(int keepalive) {
        this.keepalive = keepalive;
    }

    public int getUnsolved_hit_count() {
        return unsolved_hit_count;
    }

    public void setUnsolved_hit_count(int unsolved_hit_count) {
        this.unsolved_hit_count = unsolved_hit_count;
    }

    /**
     * Stays null rather than an empty list when the JSON has no app_self_service array or
     * DisplayUtils.isEmpty reports it empty, so callers of getApp_self_service must check for
     * null.
     */
    public List<SelfService> app_self_service;

    public ImConfigBean(JSONObject jsonObject) {
        // A null input becomes an empty object so every opt call below returns its default instead
        // of throwing.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        enable_unsolved_tips = jsonObject.optInt("enable_unsolved_tips");
        unsolved_miss_count = jsonObject.optInt("unsolved_miss_count");
        unsolved_useless_count = jsonObject.optInt("unsolved_useless_count");
        unsolved_robot_count = jsonObject.optInt("unsolved_robot_count");
        unsolved_tips_title = jsonObject.optString("unsolved_tips_title");
        unsolved_tips_content = jsonObject.optString("unsolved_tips_content");
        // toMap always returns a map, so external_urls is non-null even when the key is missing;
        // it is then simply empty.
        external_urls = toMap(jsonObject.optJSONObject("external_urls"));
        app_apply_human_icon = jsonObject.optInt("app_apply_human_icon");
        enable_audio = jsonObject.optInt("enable_audio");
        keepalive = jsonObject.optInt("keepalive");
        JSONArray array = jsonObject.optJSONArray("app_self_service");
        if (!DisplayUtils.isEmpty(array)) {
            app_self_service = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for an element that is not an object, and SelfService
                // turns that into an entry with empty btn and btnTxt. The list therefore keeps one
                // entry per array slot; for example, a three-element array holding one string
                // yields three entries.
                SelfService selfService = new SelfService(array.optJSONObject(i));
                app_self_service.add(selfService);
            }
        }
    }

    /**
     * Copies each key of the object into a new map with its value cast to String; for example,
     * {"help":"u1"} gives help mapped to u1, and a null object gives an empty map. If get throws
     * JSONException the loop ends and the entries copied before it are kept.
     */
    public HashMap<String, String> toMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonObject != null) {
            try {
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    map.put(key, (String) jsonObject.get(key));
                }
            } catch (JSONException e) {
            }
        }

        return map;
    }

    public static class SelfService implements Serializable {
        public String btn;
        public String btnTxt;

        public SelfService(JSONObject jsonObject) {
            // A null element becomes an empty object, so both fields read as empty strings instead
            // of the constructor failing.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            btn = jsonObject.optString("btn");
            btnTxt = jsonObject.optString("btnTxt");
        }

        public String getBtn() {
            return btn;
        }

        public void setBtn(String btn) {
            this.btn = btn;
        }

        public String getBtnTxt() {
            return btnTxt;
        }

        public void setBtnTxt(String btnTxt) {
            this.btnTxt = btnTxt;
        }
    }
}

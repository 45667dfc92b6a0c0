/*
 * Holds one bottom button of the pay result page: its tag, label and link, read from a JSON object
 * or set through the setters.
 */
package net.dravoza.app.pay.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *底部按钮，跳转实体
 */

public class BottomBtn implements Serializable {
    private static final long serialVersionUID = 1L;
    private String btn_tag;
    private String btn_txt;
    private String btn_url;

    public BottomBtn() {
        super();
    }

    /**
     * A null object leaves all three fields null. Keys missing from a non-null object become empty
     * strings through optString.
     */
    public BottomBtn(JSONObject jsonObject) {
        if (jsonObject != null) {
            btn_txt = jsonObject.optString("btn_txt");
            btn_url = jsonObject.optString("btn_url");
            setBtn_tag(jsonObject.optString("btn_tag"));
        }

    }

    public String getBtn_tag() {
        return btn_tag;
    }

    public void setBtn_tag(String btn_tag) {
        this.btn_tag = btn_tag;
    }

    public String getBtn_txt() {
        return btn_txt;
    }

    public void setBtn_txt(String btn_txt) {
        this.btn_txt = btn_txt;
    }

    public String getBtn_url() {
        return btn_url;
    }

    public void setBtn_url(String btn_url) {
        this.btn_url = btn_url;
    }
}

/*
 * Holds an express company's name, code and URL from a JSON object; a null object leaves all three
 * fields null, while missing keys give empty strings.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class AftersalesExpressBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String companyname, code, comurl;

    public AftersalesExpressBean(JSONObject json) {
        if (json != null) {
            companyname = json.optString("companyname");
            code = json.optString("code");
            comurl = json.optString("comurl");
        }
    }

    public String getCompanyname() {
        return companyname;
    }
    public String getCode() {
        return code;
    }
    public String getComurl() {
        return comurl;
    }
}

/*
 * Groups express entries under a key parsed from a JSON object; a null object leaves key and info
 * null, and otherwise info is always a list.
 */
package net.dravoza.app.aftersales.bean;

import com.base.ib.utils.EmptyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AftersalesExpressList implements Serializable {

    private static final long serialVersionUID = 1L;
    private String key;
    private List<AftersalesExpressBean> info;

    public AftersalesExpressList(JSONObject json) {
        if (json != null) {
            key = json.optString("key");
            info = new ArrayList<>();
            JSONArray jsonArray = json.optJSONArray("info");
            if (!EmptyUtils.isEmptyArray(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every array slot yields an entry; a slot that is not an object gives a bean
                    // with null fields instead of being skipped.
                    info.add(new AftersalesExpressBean(jsonArray.optJSONObject(i)));
                }
            }
        }
    }

    public String getKey() {
        return key;
    }
    public List<AftersalesExpressBean> getInfo() {
        return info;
    }
}

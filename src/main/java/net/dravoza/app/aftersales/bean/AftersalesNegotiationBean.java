/*
 * Parses the negotiation-history response: each "list" entry becomes an AftersalesLotterInfo, the
 * optional "available" object is flattened into a four-key map, and consult_max_id is read as an
 * int.
 */
package net.dravoza.app.aftersales.bean;

import com.base.ib.utils.DisplayUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 售后协商详情
 */

public class AftersalesNegotiationBean implements Serializable{
    private List<AftersalesLotterInfo> lists = new ArrayList<>();
    private int consult_max_id;
    private Map<String, String> availableMap = new HashMap<>();

    public AftersalesNegotiationBean(JSONObject data) {
        if (data != null) {
            JSONArray list = data.optJSONArray("list");
            if (!DisplayUtils.isEmpty(list)) {
                for (int i = 0; i < list.length(); i++) {
                    // A non-object entry yields a null argument, which AftersalesLotterInfo turns
                    // into a record with null fields and a null picture list.
                    AftersalesLotterInfo lotterInfo = new AftersalesLotterInfo(list.optJSONObject(i));
                    lists.add(lotterInfo);
                }
            }

            JSONObject available = data.optJSONObject("available");
            if (available != null) {
                availableMap.put("btn", available.optString("btn"));
                availableMap.put("jumpUrl", available.optString("jumpUrl"));
                availableMap.put("content", available.optString("content"));
                availableMap.put("isClose", available.optString("isClose"));
            }
            // optInt gives 0 when the key is missing or its value cannot be read as a number.
            consult_max_id = data.optInt("consult_max_id");
        }
    }

    public List<AftersalesLotterInfo> getLists() {
        return lists;
    }

    public int getConsult_max_id() {
        return consult_max_id;
    }

    public Map<String, String> getAvailableMap() {
        return availableMap;
    }
}

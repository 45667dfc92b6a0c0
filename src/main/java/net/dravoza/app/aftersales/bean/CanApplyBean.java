/*
 * Parses one page of orders from JSON, wrapping each object in order_list as an OrderInfoBean and
 * skipping elements that are not objects. A null object keeps the defaults: pageIndex "0",
 * has_more_page 0 and an empty list.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * refundapply/lists: the orders whose goods can still get after-sales service, one page of them.
 * pageIndex is the cursor the next page is asked with.
 */
public class CanApplyBean implements Serializable {
    private String pageIndex = "0";
    private int has_more_page;
    private List<OrderInfoBean> order_list = new ArrayList<>();

    public CanApplyBean(JSONObject json) {
        if (json != null) {
            // The fallback keeps the cursor at "0" when the key is missing. Plain optString would
            // give an empty string instead.
            pageIndex = json.optString("pageIndex", "0");
            // A missing flag reads as 0.
            has_more_page = json.optInt("has_more_page");
            JSONArray array = json.optJSONArray("order_list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    // optJSONObject returns null for a non-object element, so a malformed element
                    // is dropped rather than failing the whole page.
                    if (o != null) order_list.add(new OrderInfoBean(o));
                }
            }
        }
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public List<OrderInfoBean> getOrder_list() {
        return order_list;
    }
}

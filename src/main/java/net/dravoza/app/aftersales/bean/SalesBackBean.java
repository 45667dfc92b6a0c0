/*
 * Parses one page of the user's after-sales goods from JSON into OrderGoodsBean items, skipping
 * elements of ordergoods that are not objects. A null object keeps an empty announcement,
 * has_more_page 0 and an empty list.
 */
package net.dravoza.app.aftersales.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * refund/salesback: the goods the user has asked after-sales service for, one page of them, with
 * the announcement shown above the list.
 */
public class SalesBackBean implements Serializable {
    private String announcement = "";
    private int has_more_page;
    private List<OrderGoodsBean> ordergoods = new ArrayList<>();

    public SalesBackBean(JSONObject json) {
        if (json != null) {
            announcement = json.optString("announcement");
            // A missing flag reads as 0.
            has_more_page = json.optInt("has_more_page");
            JSONArray array = json.optJSONArray("ordergoods");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.optJSONObject(i);
                    // Each element is passed whole to OrderGoodsBean, which hands it on to
                    // AftersalesBean.
                    if (o != null) ordergoods.add(new OrderGoodsBean(o));
                }
            }
        }
    }

    public String getAnnouncement() {
        return announcement;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public List<OrderGoodsBean> getOrdergoods() {
        return ordergoods;
    }

    /** One goods line with its after-sales state and actions. */
    public static class OrderGoodsBean extends AftersalesBean {
        public OrderGoodsBean(JSONObject json) {
            super(json);
        }
    }
}

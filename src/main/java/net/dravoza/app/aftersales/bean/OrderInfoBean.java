/*
 * Holds one order with its number, creation time, status text and status code. Its goods lines are
 * parsed from the "goods_list" array into GoodsInfoBean objects. A null object leaves the strings
 * null, state_code 0 and goods empty.
 */
package net.dravoza.app.aftersales.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfoBean implements Serializable {

    private String order_no, create_time, status_msg;
    private int state_code;
    private ArrayList<GoodsInfoBean> goods = new ArrayList<>();

    public OrderInfoBean(JSONObject json) {
        if (json != null) {
            order_no = json.optString("order_no");
            create_time = json.optString("create_time");
            status_msg = json.optString("status_msg");
            state_code = json.optInt("state_code");
            JSONArray jsonArray = json.optJSONArray("goods_list");
            // Entries that are not objects are skipped, so goods may hold fewer items than the
            // array.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json2 = jsonArray.optJSONObject(i);
                    if (json2 != null) {
                        goods.add(new GoodsInfoBean(json2));
                    }
                }
            }
        }
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getState_code() {
        return state_code;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<GoodsInfoBean> getGoods() {
        return goods;
    }

    public String getStatus_msg() {
        return status_msg;
    }
}

/*
 * One request that posts the order number and reason id, then parses the answer's "data" array
 * with fastjson into AftersalesRefdetailBean objects.
 */
package net.dravoza.app.aftersales.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;

import net.dravoza.app.aftersales.bean.AftersalesRefdetailBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * refundapply/refdetail: how the refund amount of an order is made up ("data" a List of
 * AftersalesRefdetailBean).
 */
public class AftersalesReasonModel {

    private AftersalesReasonModel() {
    }

    public static MapBean getDetail(String orderId, String reasonId) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderId);
        params.put("reason_id", reasonId);
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL(HGUrl.REFUNDAPPLY_REFDETAIL), params);
        JSONObject json = bean.popJson();
        JSONArray list = json == null ? null : json.optJSONArray("data");
        // A missing array is parsed as "[]", so "data" is always a list, empty rather than null.
        bean.put("data", JSON.parseArray(list == null ? "[]" : list.toString(), AftersalesRefdetailBean.class));
        return bean;
    }
}

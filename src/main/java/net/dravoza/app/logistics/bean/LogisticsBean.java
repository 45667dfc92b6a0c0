/*
 * Built from the order/express JSON object. It copies the carrier, number and state, and turns
 * each traces element into a MultexpressBean.TraceBean, so the single-shipment page and the parcel
 * list share one step type.
 */
package net.dravoza.app.logistics.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * order/express: one shipment: carrier, number, state and its tracking steps (newest first).
 */
public class LogisticsBean implements Serializable {
    private String company = "";
    private String expressNo = "";
    private String status = "";
    private final List<MultexpressBean.TraceBean> traces = new ArrayList<>();

    /**
     * Missing keys become "" through optString, and trace entries that are not objects are
     * skipped, so getTraces may be shorter than the JSON array.
     */
    public LogisticsBean(JSONObject json) {
        company = json.optString("company");
        expressNo = json.optString("express_no");
        status = json.optString("status");
        JSONArray t = json.optJSONArray("traces");
        if (t != null) {
            for (int i = 0; i < t.length(); i++) {
                JSONObject o = t.optJSONObject(i);
                if (o != null) traces.add(new MultexpressBean.TraceBean(o.optString("time"), o.optString("context")));
            }
        }
    }

    public String getCompany() {
        return company;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public String getStatus() {
        return status;
    }

    public List<MultexpressBean.TraceBean> getTraces() {
        return traces;
    }
}

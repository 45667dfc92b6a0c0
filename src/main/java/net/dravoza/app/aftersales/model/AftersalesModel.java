/*
 * Three request helpers that share post, which sends one id under the given key plus com_param.
 * The two reads parse the answer's data object into beans. requestOperation returns the engine's
 * bean untouched for the caller to read.
 */
package net.dravoza.app.aftersales.model;

import android.content.Context;

import com.base.ib.MapBean;

import net.dravoza.app.aftersales.bean.AftersalesNegotiationBean;
import net.dravoza.app.aftersales.bean.AftersalesRefundInfoBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One after-sales entry: its detail (refund/info), its negotiation record (refund/negotiation) and
 * the actions on it (refund/cancel with the action's parameter).
 */
public class AftersalesModel {

    private AftersalesModel() {
    }

    private static JSONObject dataOf(MapBean bean) {
        JSONObject json = bean.popJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // Returns an empty object instead of null, so the bean constructors always receive a
        // JSONObject.
        return data == null ? new JSONObject() : data;
    }

    /**
     * idKey depends on the endpoint: sgid for the detail, boid for the progress and the operation.
     */
    private static MapBean post(String path, String idKey, String id, String comParam) {
        Map<String, String> params = new HashMap<>();
        params.put(idKey, id);
        params.put("com_param", comParam);
        return DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL(path), params);
    }

    public static MapBean getRefundInfo(String sgid, String comParam) {
        MapBean bean = post(HGUrl.REFUND_INFO_URL, "sgid", sgid, comParam);
        bean.put("data", new AftersalesRefundInfoBean(dataOf(bean)));
        return bean;
    }

    public static MapBean getRefundProgress(String boid, String comParam) {
        // The negotiation record is read from REFUND_LOTTER_INFO_URL, keyed by boid.
        MapBean bean = post(HGUrl.REFUND_LOTTER_INFO_URL, "boid", boid, comParam);
        bean.put("data", new AftersalesNegotiationBean(dataOf(bean)));
        return bean;
    }

    public static MapBean requestOperation(Context context, String boid, String comParam) {
        // The JSON is not popped here, so it stays in the returned bean.
        return post(HGUrl.REFUND_CANCEL_URL, "boid", boid, comParam);
    }
}

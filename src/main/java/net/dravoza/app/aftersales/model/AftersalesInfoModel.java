/*
 * Static request helpers. Each posts with the engine's common parameters and takes the answer's
 * JSON out of the returned MapBean with popJson. It then puts the parsed "data" back under "data"
 * and returns the same bean. Each call returns only once the answer is in.
 */
package net.dravoza.app.aftersales.model;

import com.base.ib.MapBean;

import net.dravoza.app.aftersales.bean.AftersalesExpressList;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The express companies a return can be sent with (refund/expresscompamy: "data" a List of
 * AftersalesExpressList groups) and the application info of a goods line (refundapply/info).
 */
public class AftersalesInfoModel {

    /**
     * No instances; only the static methods are used.
     */
    private AftersalesInfoModel() {
    }

    public static MapBean getAftersalesInfo() {
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL(HGUrl.CONSTANT_EXPRESS_COMPAMY), new HashMap<String, String>());
        JSONObject json = bean.popJson();
        // A missing answer or a missing "data" array yields an empty group list, never null.
        JSONArray array = json == null ? null : json.optJSONArray("data");
        List<AftersalesExpressList> groups = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                // Entries of the array that are not objects are skipped.
                if (o != null) groups.add(new AftersalesExpressList(o));
            }
        }
        bean.put("data", groups);
        return bean;
    }

    /** "data" is the answer's data object. */
    public static MapBean getRefundInfo(String boid, String comParam, String exParam) {
        Map<String, String> params = new HashMap<>();
        params.put("boid", boid);
        params.put("com_param", comParam);
        params.put("ex_param", exParam);
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL(HGUrl.REFUNDAPPLY_INFO), params);
        JSONObject json = bean.popJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // A missing data object becomes an empty JSONObject, so "data" never holds null.
        bean.put("data", data == null ? new JSONObject() : data);
        return bean;
    }
}

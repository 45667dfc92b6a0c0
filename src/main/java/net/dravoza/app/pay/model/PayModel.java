/*
 * Builds the pay request for one order, posts it to settle/orderpay with the common parameters,
 * and returns the answer bean after flattening its data object into it.
 */
package net.dravoza.app.pay.model;

import android.app.Activity;

import com.base.ib.MapBean;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Pays an existing order (settle/orderpay). The answer's data fields (is_paid, pay_no, pay_type,
 * pay_string, pay_package, ...) are copied into the MapBean itself, where the callers read them.
 */
public class PayModel {

    private PayModel() {
    }

    public static MapBean payOrder(Activity activity, String orderNo, String payNo, String payType,
                                   String password, String walletAmount, int refreshCount) {
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("pay_no", payNo);
        params.put("pay_type", payType);
        params.put("password", password);
        params.put("wallet_amount", walletAmount);
        // Sent as a decimal string, e.g. 0 becomes "0".
        params.put("refresh_count", String.valueOf(refreshCount));
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL(HGUrl.SETTLE_ORDERPAY), params);
        copyData(bean);
        return bean;
    }

    /** Puts every field of the answer's "data" object into the bean under its own key. */
    public static void copyData(MapBean bean) {
        JSONObject json = bean.popJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // An answer without a data object, or without JSON at all, leaves the bean as it was.
        if (data == null) return;
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = data.opt(key);
            // Objects and arrays are stored as their JSON text, which PayResultHandler parses back
            // with new JSONObject for "pay_package". Every other value goes through
            // String.valueOf, e.g. is_paid 1 becomes "1" and a JSON null becomes "null".
            bean.put(key, value instanceof JSONObject || value instanceof org.json.JSONArray ? value.toString() : String.valueOf(value));
        }
    }
}

/*
 * Fetches the tracking record of one order from the "order/express" endpoint synchronously. On
 * code "1000" it replaces the JSON "data" object in the returned MapBean with a parsed
 * LogisticsBean under the same key, which is the key LogisticsActivity's handler reads.
 */
package net.dravoza.app.logistics.request;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.utils.TimeUtil;
import com.base.ib.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.logistics.bean.LogisticsBean;

import org.json.JSONObject;

public class ExpressRequest {
    public static MapBean fetchExpress(String orderNo) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("order_no", orderNo);
        map.put("app_version", DisplayUtils.getAppVersion());
        map.put("uid", UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        map.put("request_time", TimeUtil.getRequestTime());

        MapBean result = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("order/express"),
                map);
        // Parsing errors are only printed, and the MapBean is still returned with its code, so a
        // "1000" result can arrive without a LogisticsBean under "data".
        try {
            JSONObject jsonObject = result.popJson();
            if ("1000".equals(result.getCode())) {
                JSONObject jsonData = jsonObject.optJSONObject("data");
                if (jsonData != null) {
                    result.put("data", new LogisticsBean(jsonData));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}

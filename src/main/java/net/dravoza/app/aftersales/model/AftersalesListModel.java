/*
 * Each method posts a page number and page size for one of the two lists. It then replaces the
 * popped JSON with a bean built from the answer's "data" object, stored under "data".
 */
package net.dravoza.app.aftersales.model;

import com.base.ib.MapBean;

import net.dravoza.app.aftersales.bean.CanApplyBean;
import net.dravoza.app.aftersales.bean.SalesBackBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The two after-sales lists: the goods already in after-sales (refund/salesback) and the orders
 * that can still apply (refundapply/lists). "data" holds the parsed bean.
 */
public class AftersalesListModel {

    private AftersalesListModel() {
    }

    /**
     * Returns null when the answer or its "data" object is missing. That null is passed on to the
     * bean constructors unchanged.
     */
    private static JSONObject dataOf(MapBean bean) {
        JSONObject json = bean.popJson();
        return json == null ? null : json.optJSONObject("data");
    }

    public static MapBean getList(int page, int pageSize) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL(HGUrl.REFUND_SALESBACK), params);
        // A SalesBackBean is always stored, even when it is built from a null data object.
        bean.put("data", new SalesBackBean(dataOf(bean)));
        return bean;
    }

    public static MapBean getFilteredList(int page, int pageSize, String pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(pageSize));
        // pageIndex is sent as given, next to the numeric paging values.
        params.put("pageIndex", pageIndex);
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL(HGUrl.REFUNDAPPLY_LISTS), params);
        bean.put("data", new CanApplyBean(dataOf(bean)));
        return bean;
    }
}

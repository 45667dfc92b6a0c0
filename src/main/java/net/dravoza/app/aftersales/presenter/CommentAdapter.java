/*
 * Two background loaders that share load. Each builds a MyAsyncTask, starts it and returns it. Its
 * doInBackground posts the parameters together with the engine's common ones. The answer's "data"
 * object is then parsed with fastjson into the given bean class, and MyAsyncTask delivers the bean
 * to the ResultCallback.
 */
package net.dravoza.app.aftersales.presenter;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.ResultCallback;

import net.dravoza.app.aftersales.bean.AftersalesReasonBean;
import net.dravoza.app.aftersales.bean.AftersalesTypeBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the after-sales types of a goods line (refundapply/type) and the reasons of a type
 * (refundapply/reason) in the background; "data" holds the parsed bean.
 */
public class CommentAdapter {

    private CommentAdapter() {
    }

    private static MapBean load(String path, Map<String, String> params, Class<?> type) {
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL(path), params);
        JSONObject json = bean.popJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        // Only a present data object is stored. Otherwise nothing is put under "data", unlike the
        // other request helpers, which store an empty value.
        if (data != null) bean.put("data", JSON.parseObject(data.toString(), type));
        return bean;
    }

    public static MyAsyncTask<Void, Void, MapBean> loadRefundTypes(final String comParam, ResultCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> p = new HashMap<>();
                p.put("com_param", comParam);
                // The types request sends only com_param.
                return load(HGUrl.REFUND_APPLY_TYPE, p, AftersalesTypeBean.class);
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> loadReasons(final String comParam, final String extraParam,
                                                               ResultCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> p = new HashMap<>();
                p.put("com_param", comParam);
                // The reasons request adds extra_param to com_param.
                p.put("extra_param", extraParam);
                return load(HGUrl.REFUND_APPLY_REASON, p, AftersalesReasonBean.class);
            }
        }.execute();
    }
}

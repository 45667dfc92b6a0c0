/*
 * Each public method builds a MyAsyncTask, starts it with execute() and returns it. The task's
 * doInBackground posts with the engine's common parameters and reshapes the answer, and
 * MyAsyncTask hands the bean to the given callback. Results go into the same MapBean the engine
 * returned. The reads and the upload store their parsed data under "data"; the submit stores boid
 * and order_no strings.
 */
package net.dravoza.app.aftersales.presenter;

import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.ResponseCallback;

import net.dravoza.app.aftersales.bean.AftersalesApplyBean;
import net.dravoza.app.aftersales.bean.AftersalesRefdetailBean;
import net.dravoza.app.aftersales.bean.ImgItemBean;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The after-sales application: its form info (refundapply/info), the proof examples
 * (refundapply/refdetail), a picture upload (refund/upimg) and the submit (refund/apply).
 */
public class AftersalesApplyTasks {

    private AftersalesApplyTasks() {
    }

    /**
     * Never null: a missing answer or data object gives an empty JSONObject, which fastjson then
     * turns into an empty bean.
     */
    private static JSONObject dataOf(MapBean bean) {
        JSONObject json = bean.popJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    private static MapBean post(String path, Map<String, String> params) {
        return DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST, HGUrl.getURL(path), params);
    }

    /**
     * num is sent as a decimal string. fastjson maps the data object onto AftersalesApplyBean by
     * field name.
     */
    public static MyAsyncTask<Void, Void, MapBean> fetchApplyInfo(final String comParam, final String extraParam,
                                                                  final int num, ResponseCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> p = new HashMap<>();
                p.put("com_param", comParam);
                p.put("extra_param", extraParam);
                p.put("num", String.valueOf(num));
                MapBean bean = post(HGUrl.REFUNDAPPLY_INFO, p);
                bean.put("data", com.alibaba.fastjson.JSON.parseObject(dataOf(bean).toString(), AftersalesApplyBean.class));
                return bean;
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> fetchRefundDetails(ResponseCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                // Sent with no parameters of its own, only the engine's common ones.
                MapBean bean = post(HGUrl.REFUNDAPPLY_REFDETAIL, new HashMap<String, String>());
                JSONObject json = bean.popJson();
                org.json.JSONArray list = json == null ? null : json.optJSONArray("data");
                // A missing array is parsed as "[]", giving an empty list rather than null.
                bean.put("data", com.alibaba.fastjson.JSON.parseArray(list == null ? "[]" : list.toString(), AftersalesRefdetailBean.class));
                return bean;
            }
        }.execute();
    }

    /** Sends the picture file as the "file" part; "data" is the answer's {filename, pic}. */
    public static MyAsyncTask<Void, Void, MapBean> uploadImage(final String path, final String fileName,
                                                               ResponseCallback<MapBean> callback) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> p = new HashMap<>();
                p.put("filename", fileName);
                // Besides the file part, the local path and the given file name go along as text
                // parameters.
                p.put("file_path", path);
                // The file at path is read here, on the background thread.
                MapBean bean = DravozaNetEngine.uploadWithCommonParams(HGUrl.getURL(HGUrl.UPLOAD_IMAGE), p, new java.io.File(path));
                // A missing data object is stored as an empty JSONObject, so optString on it gives
                // empty strings, not null.
                bean.put("data", dataOf(bean));
                return bean;
            }
        }.execute();
    }

    public static MyAsyncTask<Void, Void, MapBean> submitApply(final String num, final String reason,
                                                               final List<ImgItemBean> images, final String comParam,
                                                               ResponseCallback<MapBean> callback, final String reasonKey,
                                                               final String skuId) {
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                Map<String, String> p = new HashMap<>();
                p.put("num", num);
                p.put("reason", reason);
                // reasonKey is sent under refund_money, and skuId under sku_id.
                p.put("refund_money", reasonKey);
                p.put("sku_id", skuId);
                p.put("com_param", comParam);
                // The picture list is sent as JSON text built by
                // AftersalesApplyPresenter.imgItemsToJson.
                p.put("pics", AftersalesApplyPresenter.imgItemsToJson(images));
                MapBean bean = post(HGUrl.REFUND_APPLY_URL_NEW, p);
                JSONObject data = dataOf(bean);
                // optString gives "" for a missing field, so both keys are always set, and are
                // empty when the answer lacks them.
                bean.putString("boid", data.optString("boid"));
                bean.putString("order_no", data.optString("order_no"));
                return bean;
            }
        }.execute();
    }
}

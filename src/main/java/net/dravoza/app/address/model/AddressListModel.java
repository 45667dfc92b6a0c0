/*
 * Fetches the address list and reshapes the reply into a MapBean the screens read directly.
 * loadAddressList() does the request and parsing on the calling thread. The overload taking a
 * RequestCallback wraps it in a MyAsyncTask whose doInBackground calls it, and the callback
 * receives the result.
 */
package net.dravoza.app.address.model;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.MyAsyncTask;
import com.base.ib.request.RequestCallback;

import net.dravoza.app.address.bean.AddressInfo;
import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's receiving addresses (address/selectlist): "data" holds the List of AddressInfo, with
 * "count", "limitNum" (Integer) and "limitTips" beside it. Code 3001 means no address yet.
 */
public class AddressListModel {

    private AddressListModel() {
    }

    public static MyAsyncTask<Void, Void, MapBean> loadAddressList(RequestCallback callback) {
        // Returns the task after execute, so the caller may keep a reference to it.
        return new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return loadAddressList();
            }
        }.execute();
    }

    public static MapBean loadAddressList() {
        Map<String, String> params = new HashMap<>();
        // Returns only once the reply bean is in hand, so this must run off the main thread.
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.POST,
                HGUrl.getURL(HGUrl.Address_List), params);
        JSONObject json = bean.popJson();
        // A missing reply body or data object becomes an empty object, so each field below falls
        // back to a default instead of failing.
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data == null) data = new JSONObject();
        JSONArray list = data.optJSONArray("list");
        // A missing list gives an empty ArrayList, never null.
        List<AddressInfo> addresses = list == null ? new ArrayList<AddressInfo>()
                : JSON.parseArray(list.toString(), AddressInfo.class);
        bean.put("data", addresses);
        // When the keys are absent, count defaults to the parsed list's size, limitNum to 0 and
        // limitTips to an empty string.
        bean.put("count", data.optInt("count", addresses.size()));
        bean.put("limitNum", data.optInt("limitNum"));
        bean.put("limitTips", data.optString("limitTips"));
        return bean;
    }
}

/*
 * Builds an Observable that fetches the ad list from "ads/list" when subscribed and emits the
 * response MapBean with an AdsBean under "data". StartManager uses it after init to cache
 * full-screen and popup ads.
 */
package net.dravoza.app.start.modle;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.NetResponse;
import com.base.ib.PrefUtil;
import com.base.ib.network.NetEngine;
import com.base.ib.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.start.modle.bean.AdsBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AdsListData {
	public static Observable<MapBean> getAdsListDataNet() {
		return Observable.create(new Observable.OnSubscribe<MapBean>() {
			@Override
			public void call(Subscriber<? super MapBean> subscriber) {
				    Map<String, String> params = new HashMap<>();
					params.put("platform", "Android");
				    params.put("app_version", DisplayUtils.getAppVersion());
				    // is_new_user is read from prefs, where StartManager stores it from
				    // setting/init; it is sent as 0 until that value has been saved.
				    params.put("is_new_user", PrefUtil.getInt("is_new_user", 0) + "");
					params.put("user_level",String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
				   MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("ads/list"),params);
					JSONObject jsonObject = bean.popJson();
					// An empty JSON object stands in for a missing body or "data", so the "data"
					// key always holds an AdsBean even on failure.
					if (jsonObject == null) {
						jsonObject = new JSONObject();
					}
					JSONObject dataObj = jsonObject.optJSONObject("data");
					if (dataObj == null) {
						dataObj = new JSONObject();
					}
					bean.put("data", JSON.parseObject(dataObj.toString(), AdsBean.class));
				// Exactly one item is emitted before completion; success is judged by the caller
				// from the MapBean code.
				subscriber.onNext(bean);
				subscriber.onCompleted();
			}
		});
	}
	/**
	 * Returns a canned MapBean with code "1000" after a two-second sleep, parsed the same way a
	 * network response is.
	 */
	private static MapBean test() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		NetResponse.Data data = new NetResponse.Data();
		data.data = (" {\n" +
				"    \"code\": \"1000\",\n" +
				"    \"info\": \"ok\",\n" +
				"    \"data\": {\n" +
				"        \"cart\":{\n" +
				"            \"sku_limit\": 50,\n" +
				"            \"total_limit\": 100,\n" +
				"            \"num\": 23,\n" +
				"            \"show_red_point\": 1\n" +
				"        }\n" +
				"    }\n" +
				"}").getBytes();
		data.statusCode = 200;
		return NetEngine.parseCommonParams(data);
	}

}

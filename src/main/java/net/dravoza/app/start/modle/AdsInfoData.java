/*
 * Builds an Observable that requests ad data for one placement from "ads/info". The request runs
 * when the Observable is subscribed, on that subscriber's thread. The parsed AdsInfoBean is
 * emitted under the "data" key of the response MapBean. The LOCATION_ constants are the values
 * passed as the location parameter.
 */
package net.dravoza.app.start.modle;

import com.alibaba.fastjson.JSON;
import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.NetResponse;
import com.base.ib.network.NetEngine;
import com.base.ib.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.start.modle.bean.AdsInfoBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AdsInfoData {
	public static final String LOCATION_GOODSDETAIL = "goodsdetail";
	public static final String LOCATION_CAPSULE = "capsule";
	public static final String LOCATION_POPUP = "popup";
	public static final String LOCATION_BANNER = "banner";
	public static final String LOCATION_FULL = "full";
	public static final String LOCATION_FLOAT_AD = "index_float_ad";

	public static final String LOCATION_ORDERLIST = "orderlist";
	public static final String LOCATION_FEEDBACK_BANNER = "feedback_banner";

	public static Observable<MapBean> getAdsInfoDataNet(String location) {
		// Requests the placement with an empty select_id.
		return getAdsInfoDataNet(location, "");
	}

	public static Observable<MapBean> getAdsInfoDataNet(final String location, final String select_id) {
		return Observable.create(new Observable.OnSubscribe<MapBean>() {
			@Override
			public void call(Subscriber<? super MapBean> subscriber) {
				    // The request carries the placement, select_id, platform, app version and the
				    // stored user level, so the server can target ads by version and level.
				    Map<String, String> params = new HashMap<>();
					params.put("location", location);
					params.put("select_id", select_id);
					params.put("platform", "Android");
				    params.put("app_version", DisplayUtils.getAppVersion());
					params.put("user_level",String.valueOf(UserPrefs.getInstance(AppEngine.getApplication()).getUser_level()));
				   MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("ads/info"),params);
					JSONObject jsonObject = bean.popJson();
					// A missing body or missing "data" object falls back to an empty JSON object,
					// so "data" always holds an AdsInfoBean and callers can read it without a null
					// check on the bean itself.
					if (jsonObject == null) {
						jsonObject = new JSONObject();
					}
					JSONObject dataObj = jsonObject.optJSONObject("data");
					if (dataObj == null) {
						dataObj = new JSONObject();
					}
					bean.put("data", JSON.parseObject(dataObj.toString(), AdsInfoBean.class));
				// Emits exactly one item and then completes, whether or not the response code
				// signals success; callers check the code.
				subscriber.onNext(bean);
				subscriber.onCompleted();
			}
		});
	}
	/**
	 * Sleeps two seconds, then parses a fixed response with code "1000" through
	 * NetEngine.parseCommonParams, the same MapBean form a real request returns.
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

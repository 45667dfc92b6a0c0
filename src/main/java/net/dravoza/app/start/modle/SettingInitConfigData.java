/*
 * Builds an Observable that fetches user and cart settings from "setting/init" when subscribed. It
 * emits the response MapBean with a SettingInitBean under "data"; StartManager merges it into the
 * app-init result.
 */
package net.dravoza.app.start.modle;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.NetResponse;
import com.base.ib.network.NetEngine;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.start.modle.bean.SettingInitBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class SettingInitConfigData {
	public static Observable<MapBean> getSettingInitConfigDataNet() {
		return Observable.create(new Observable.OnSubscribe<MapBean>() {
			@Override
			public void call(Subscriber<? super MapBean> subscriber) {
					// Sends only the common parameters added by doRequestWithCommonParams.
					HashMap<String, String> params = new HashMap<>();
				   MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("setting/init"),params);
					JSONObject jsonObject = bean.popJson();
					// A null body or missing "data" still yields an empty SettingInitBean.
					if (jsonObject == null) {
						jsonObject = new JSONObject();
					}
					JSONObject dataObj = jsonObject.optJSONObject("data");
					if (dataObj == null) {
						dataObj = new JSONObject();
					}
					bean.put("data", JSON.parseObject(dataObj.toString(), SettingInitBean.class));
				// Emits once and completes on every path.
				subscriber.onNext(bean);
				subscriber.onCompleted();
			}
		});
	}
	/**
	 * Sleeps two seconds, then returns a fixed response with code "1000" as a MapBean.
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

/*
 * Builds an Observable that fetches the app-init config from "setting/appinit" when subscribed. It
 * emits the response MapBean with an InitBean under "data". StartManager zips it with the
 * setting-init request, caches the InitBean and reads its order expiry and statistics policy.
 */
package net.dravoza.app.start.modle;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.NetResponse;
import com.base.ib.network.NetEngine;

import java.util.HashMap;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.start.modle.bean.InitBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class AppInitConfigData {

	public static Observable<MapBean> getInitConfigDataDataNet() {
		return Observable.create(new Observable.OnSubscribe<MapBean>() {
			@Override
			public void call(Subscriber<? super MapBean> subscriber) {
					// No parameters are added here; anything sent comes from
					// doRequestWithCommonParams.
					HashMap<String, String> params = new HashMap<>();
				   MapBean bean = DravozaNetEngine.doRequestWithCommonParams(DravozaNetEngine.HttpMethod.GET, HGUrl.getURL("setting/appinit"),params);
					JSONObject jsonObject = bean.popJson();
					// Missing JSON or a missing "data" object becomes an empty object, so even a
					// failed request yields an empty InitBean rather than null.
					if (jsonObject == null) {
						jsonObject = new JSONObject();
					}
					JSONObject dataObj = jsonObject.optJSONObject("data");
					if (dataObj == null) {
						dataObj = new JSONObject();
					}
					bean.put("data", JSON.parseObject(dataObj.toString(), InitBean.class));
				// One item, then completion, on every path; StartManager decides success from the
				// code "1000".
				subscriber.onNext(bean);
				subscriber.onCompleted();
			}
		});
	}

	/**
	 * Sleeps two seconds, then returns a fixed app-init response with code "1000" as a MapBean.
	 */
	private static MapBean test() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		NetResponse.Data data = new NetResponse.Data();
		data.data = ("{\n" +
				"    \"code\": \"1000\",\n" +
				"    \"info\": \"ok\",\n" +
				"    \"data\": {\n" +
				"        \"config\": {\n" +
				"            \"orderExpire\": {\n" +
				"                \"expiretime\": \"30\"\n" +
				"            },\n" +
				"            \"advert_switch\": \"0\",\n" +
				"            \"addr\": {\n" +
				"                \"version\": \"2014103101\",\n" +
				"                \"downloadurl\": \"http://m.mall.example/app_address/address.zip\"\n" +
				"            },\n" +
				"            \"js_android_patch\": {\n" +
				"                \"enabled_jspatch\": \"0\",\n" +
				"                \"jspatch_url\": \"\",\n" +
				"                \"jspatch_version\": \"1\"\n" +
				"            }\n" +
				"        },\n" +
				"        \"notice\":{\n" +
				"            \"tips\":\"消息<u>提示</u>文案\",\n" +
				"            \"jump_url\":\"app://jump?type=11&needlogin=1&content=\"\n" +
				"        }\n" +
				"    }\n" +
				"}").getBytes();
		data.statusCode = 200;
		return NetEngine.parseCommonParams(data);
	}
}

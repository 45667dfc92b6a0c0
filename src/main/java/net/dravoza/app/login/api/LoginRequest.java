/*
 * Wraps the account endpoints as blocking POSTs, sent through DravozaNetEngine with the common
 * parameters, and as Observables that run that same blocking call only when subscribed. Every
 * login-style method goes through request, which takes the JSON off the returned MapBean and
 * stores the data object and a parsed UserBean on that same bean, so callers read results by key.
 * thirdParams turns a ThirdLoginBean into the form fields shared by the three third-party calls.
 * fetchUrl is a plain GET to a full url that fills a ThirdLoginBean from the answer's fields.
 */
package net.dravoza.app.login.api;

import com.alibaba.fastjson.JSON;
import com.base.ib.MapBean;
import com.base.ib.network.NetEngine;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.common.net.DravozaNetEngine;
import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.bean.UserBean;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * The login requests. A login answer's data.userinfo is put as a UserBean under "userinfo", the
 * data object itself under "data".
 */
public class LoginRequest {

    /** Blocking request with the common parameters; parses data and data.userinfo. */
    public static MapBean request(String path, Map<String, String> params) {
        // HGUrl.getURL turns the relative path into the request address, and the call returns only
        // once the answer is in, so observe delays it until subscription.
        MapBean bean = DravozaNetEngine.doRequestWithCommonParams(NetEngine.HttpMethod.POST, HGUrl.getURL(path), params);
        // If no JSON was parsed or the answer has no data object, the bean goes back without
        // "data" and "userinfo", so callers must null-check those keys.
        JSONObject json = bean.popJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        if (data != null) {
            bean.put("data", data);
            JSONObject userinfo = data.optJSONObject("userinfo");
            if (userinfo != null) {
                // The org.json object is written back to text so fastjson can map it onto
                // UserBean. A userinfo that is missing or not an object leaves "userinfo" unset.
                bean.put("userinfo", JSON.parseObject(userinfo.toString(), UserBean.class));
            }
        }
        return bean;
    }

    /**
     * Nothing is sent until subscription, and each subscriber sets off its own request on the
     * subscribing thread, followed by exactly one onNext and onCompleted.
     */
    public static Observable<MapBean> observe(final String path, final Map<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                subscriber.onNext(request(path, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * A null third bean gives an empty map, so callers can still add their own fields. Getters
     * that return null put null values into the HashMap as they are.
     */
    private static Map<String, String> thirdParams(ThirdLoginBean third) {
        Map<String, String> params = new HashMap<>();
        if (third != null) {
            params.put("client", third.getClient());
            params.put("openid", third.getOpenid());
            params.put("unionid", third.getThirdUnionid());
            params.put("nickname", third.getThirdNick());
            params.put("picurl", third.getPicurl());
            params.put("token", third.getToken());
        }
        return params;
    }

    /**
     * GET of a full url outside the app's API (the WeChat token and user info); the answer is put
     * as a ThirdLoginBean under "thirdBean" (absent when nothing could be read).
     */
    public static MapBean fetchUrl(String url) {
        // Starts empty so that a failed or empty answer still returns a bean. Callers tell success
        // by whether "thirdBean" is present.
        MapBean bean = new MapBean();
        try {
            // Unlike request, no common parameters are added, since the url points outside the
            // app's API.
            com.base.ib.NetClient.Response resp = NetEngine.doRequest(NetEngine.HttpMethod.GET, url, new HashMap<String, String>(), null);
            bean.setHttpCode(resp.statusCode);
            if (resp.data != null && resp.data.length > 0) {
                // Bad JSON or a decoding error goes to the catch, leaving the bean without
                // "thirdBean".
                JSONObject json = new JSONObject(new String(resp.data, "UTF-8"));
                // One bean shape serves both the token answer and the user-info answer. optString
                // gives "" for any field that a given answer lacks, so "" must be read as absent.
                ThirdLoginBean third = new ThirdLoginBean();
                third.setToken(json.optString("access_token"));
                third.setOpenid(json.optString("openid"));
                third.setExpires_in(json.optString("expires_in"));
                third.setThirdNick(json.optString("nickname"));
                third.setPicurl(json.optString("headimgurl"));
                third.setThirdUnionid(json.optString("unionid"));
                third.setErrorCode(json.optString("errcode"));
                bean.put("thirdBean", third);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /** Binds the third-party account to the mobile (registering it when new) and logs in. */
    public static MapBean thirdLogin(String mobile, String code, ThirdLoginBean thirdLoginBean, String scene) {
        // The thirdParams fields go in first, then mobile, code and scene, which would overwrite
        // any key of the same name.
        Map<String, String> params = thirdParams(thirdLoginBean);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("scene", scene);
        return request(HGUrl.Oauth_Bind_Reg, params);
    }

    /** data.is_reg / data.is_bind_mobile of the third-party account. */
    public static Observable<MapBean> checkThird(ThirdLoginBean thirdLoginBean) {
        return observe(HGUrl.Oauth_Login_Check, thirdParams(thirdLoginBean));
    }

    /** Logs in with a third-party account that is registered and bound. */
    public static Observable<MapBean> bindThird(ThirdLoginBean thirdLoginBean) {
        return observe(HGUrl.Oauth_Bind_Login, thirdParams(thirdLoginBean));
    }

    public static Observable<MapBean> loginByMobile(String mobile, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        return observe(HGUrl.USER_QUICKLOGIN, params);
    }

    public static Observable<MapBean> loginByPassword(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        return observe(HGUrl.USER_LOGIN, params);
    }

    /** The user's statistics profile; its data object is put as text under "jsonS". */
    public static Observable<MapBean> getSignConfig() {
        return Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // Reuses request, so "data" is already the org.json object, and its toString gives
                // the compact JSON text stored under "jsonS".
                MapBean bean = request(HGUrl.USER_STATISTCAL_INFO, new HashMap<String, String>());
                Object data = bean.get("data");
                if (data != null) {
                    bean.putString("jsonS", data.toString());
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }
}

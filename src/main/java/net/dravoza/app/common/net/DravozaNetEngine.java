/*
 * Every request goes through doRequestWithCommonParams or uploadWithCommonParams. A fresh map of
 * uid and sign is built, the caller's parameters are laid over it and NetEngine sends it. The
 * result is posted under "event_after_response" and then returned. The static block registers the
 * host overrides once, when the class is first loaded.
 */
package net.dravoza.app.common.net;

import com.base.ib.AppEngine;
import com.base.ib.MapBean;
import com.base.ib.network.NetEngine;

import net.dravoza.app.constant.HGUrl;
import net.dravoza.app.login.account.UserPrefs;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's network engine: adds the common parameters that identify the user (uid and sign of
 * the logged-in user) to each request, sends it through {@link NetEngine} and tells
 * "event_after_response" subscribers about every answer.
 * <p>
 * Requests for the API host (HGUrl.URL_DRAVOZA_VIP_HEADER) go to the address in the system
 * property {@code dravoza.api.url} and requests for the IM host (HGUrl.URL_DRAVOZA_IM_HEADER) to
 * {@code dravoza.im.url} when those are set; otherwise the hosts stay. Pictures go to their fixed upload hosts
 * (goodscomment/upload_img), pointed elsewhere by {@code dravoza.upload.url}.
 */
public class DravozaNetEngine extends NetEngine {

    /**
     * Keys handed to addHostSetting below; public so other code can refer to the same property
     * names.
     */
    public static final String API_URL_PROPERTY = "dravoza.api.url";
    public static final String IM_URL_PROPERTY = "dravoza.im.url";
    public static final String UPLOAD_URL_PROPERTY = "dravoza.upload.url";

    static {
        // A static initialiser runs before any static method of this class, so the overrides are
        // registered before the first request.
        addHostSetting(HGUrl.URL_DRAVOZA_VIP_HEADER, API_URL_PROPERTY);
        addHostSetting(HGUrl.URL_DRAVOZA_IM_HEADER, IM_URL_PROPERTY);
        // Both upload hosts share one property, so setting it redirects both.
        addHostSetting("https://api.shop.example/", UPLOAD_URL_PROPERTY);
        addHostSetting("https://api.mall.example/", UPLOAD_URL_PROPERTY);
    }

    /** What "event_after_response" subscribers get: the answer of one request. */
    public static class NetBean {
        /**
         * The URL as the caller passed it to the request method.
         */
        public String url;
        public MapBean result;

        public NetBean(String url, MapBean result) {
            this.url = url;
            this.result = result;
        }
    }

    /** GET with the common parameters. */
    public static MapBean doRequestWithCommonParams(String url, Map<String, String> params) {
        return doRequestWithCommonParams(HttpMethod.GET, url, params);
    }

    public static MapBean doRequestWithCommonParams(HttpMethod method, String url, Map<String, String> params) {
        Map<String, String> all = getCommonParams();
        // Caller parameters go in after the common ones, so a caller's own uid or sign replaces
        // the logged-in user's.
        if (params != null) {
            all.putAll(params);
        }
        // Returns the answer directly, so the calling thread blocks until the request ends.
        MapBean result = doRequest(method, url, all);
        // Posted for every result, whatever its code, so listeners see failures as well.
        EventBus.getDefault().post(new NetBean(url, result), "event_after_response");
        return result;
    }

    /** A multipart upload of the file as the "file" part, with the common parameters and params as form fields. */
    public static MapBean uploadWithCommonParams(String url, Map<String, String> params, File file) {
        Map<String, String> all = getCommonParams();
        // Unlike the GET path, params must not be null here, because putAll(null) throws
        // NullPointerException.
        all.putAll(params);
        MapBean result = doUpload(url, all, "file", file);
        EventBus.getDefault().post(new NetBean(url, result), "event_after_response");
        return result;
    }

    /** A new map of uid and sign of the logged-in user (uid "0" and an empty sign when nobody is logged in). */
    private static Map<String, String> getCommonParams() {
        // A new map on each call, so one caller's parameters never carry over into the next
        // request.
        Map<String, String> common = new HashMap<>();
        UserPrefs prefs = UserPrefs.getInstance(AppEngine.getApplication());
        common.put("uid", prefs.getUid());
        common.put("sign", prefs.getSign());
        return common;
    }
}

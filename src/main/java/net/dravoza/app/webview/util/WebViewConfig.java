/*
 * Gives web pages the app's platform and version three ways: as query parameters on http urls, as
 * request headers, and as cookies on the page's host together with the stored uid and sign.
 * syncCookie needs a url with a host and writes four cookies, then flushes them with
 * CookieSyncManager.
 */
package net.dravoza.app.webview.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.base.ib.utils.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import net.dravoza.app.login.account.UserPrefs;

/**
 * What the app hands its web pages: the platform and version in the url and the request headers,
 * and the logged-in user (uid, sign) as cookies of the page's host.
 */
public class WebViewConfig {
    private static WebViewConfig instance;

    public static WebViewConfig getInstance() {
        if (instance == null) {
            instance = new WebViewConfig();
        }
        return instance;
    }

    public String appendParams(String url) {
        // Empty urls, non-http urls and urls that already carry app_version= come back unchanged,
        // so calling this twice appends nothing more; "https" also starts with "http".
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || url.contains("app_version=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "platform=Android&app_version=" + DisplayUtils.getAppVersion();
    }

    /** @param shareResult the page is loaded again because a share succeeded */
    public Map<String, String> getHeaders(boolean shareResult) {
        Map<String, String> headers = new HashMap<>();
        headers.put("platform", "Android");
        headers.put("app_version", DisplayUtils.getAppVersion());
        // The share_result header is sent only when the page reloads after a successful share.
        if (shareResult) {
            headers.put("share_result", "1");
        }
        return headers;
    }

    public void syncCookie(CookieManager cookieManager, String url, Context context) {
        if (cookieManager == null || TextUtils.isEmpty(url)) {
            return;
        }
        // Cookies are set per host, not per full url; a url with no host, such as "about:blank",
        // sets nothing.
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        UserPrefs prefs = UserPrefs.getInstance(context);
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(host, "uid=" + prefs.getUid() + ";");
        cookieManager.setCookie(host, "sign=" + prefs.getSign() + ";");
        cookieManager.setCookie(host, "app_version=" + DisplayUtils.getAppVersion() + ";");
        cookieManager.setCookie(host, "platform=Android;");
        // createInstance must come before getInstance, which throws when no instance has been
        // created.
        CookieSyncManager.createInstance(context);
        CookieSyncManager.getInstance().sync();
    }
}

/*
 * Reads server-given configuration values out of PrefUtil under fixed keys. Missing text values
 * read as "" and missing numbers read as 0.
 */
package com.base.ib.utils;

import android.content.Context;

import com.base.ib.PrefUtil;

/**
 * Server-given app configuration values, kept in the app's settings store ({@link PrefUtil}).
 */
public class ConfigPrefs {
    public static final String IP_PHONE = "ip_phone";
    public static final String SERVICE_ONLINE_URL = "service_online_url";
    public static final String ORDER_TO_PAY_TIP_TIME = "order_to_pay_tip_time";
    public static final String WEBVIEW_PROXY = "webview_proxy";

    private static ConfigPrefs instance;

    /**
     * The context argument is not used, and the single instance holds no state, so every getter
     * reads PrefUtil directly.
     */
    public static synchronized ConfigPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigPrefs();
        }
        return instance;
    }

    /** The customer-service phone link, "" when none. */
    public String getIpPhone() {
        return PrefUtil.getString(IP_PHONE, "");
    }

    public String getServiceOnlineUrl() {
        return PrefUtil.getString(SERVICE_ONLINE_URL, "");
    }

    /** How long before an unpaid order expires its reminder shows, in milliseconds. */
    public int getOrderToPayTipTime() {
        // 0 is returned when the server has never stored a value.
        return PrefUtil.getInt(ORDER_TO_PAY_TIP_TIME, 0);
    }

    public int getWebviewProxy() {
        // Read as an int, with 0 when never stored.
        return PrefUtil.getInt(WEBVIEW_PROXY, 0);
    }
}

/*
 * Resolves the publishing channel by reading the UMENG_CHANNEL meta-data from the app's own
 * manifest. The caller's fallback is returned when the application is missing, the meta-data is
 * absent or empty, or the package lookup fails. DisplayUtils.getChannel passes defaultChannel as
 * that fallback.
 */
package com.base.ib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.base.ib.AppEngine;

/** The publishing channel: the manifest's UMENG_CHANNEL meta-data, else the default. */
public class ChannelUtils {

    /**
     * Public and not final, so a change made at runtime alters what every later getChannel call
     * falls back to.
     */
    public static String defaultChannel = "dravoza";

    public static String resolveChannel(String fallback) {
        Context app = AppEngine.getApplication();
        if (app == null) {
            return fallback;
        }
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("UMENG_CHANNEL");
                // A non-text meta-data value, such as a number, is returned through toString(). An
                // empty value counts as absent.
                if (value != null && !TextUtils.isEmpty(value.toString())) {
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall back
        }
        return fallback;
    }
}

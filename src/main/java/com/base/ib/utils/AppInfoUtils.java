/*
 * Reads the installed package's version code from the package manager, and forwards the version
 * name and the publishing channel to DisplayUtils.
 */
package com.base.ib.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.base.ib.AppEngine;

/** Version and channel of the installed app. */
public class AppInfoUtils {

    private static PackageInfo info() {
        try {
            return AppEngine.getApplication().getPackageManager().getPackageInfo(AppEngine.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is looked up here, and a failed lookup becomes null, so
            // callers below must handle null.
            return null;
        }
    }

    public static String getVersionName() {
        return DisplayUtils.getAppVersion();
    }

    public static int getVersionCode() {
        PackageInfo info = info();
        // 0 is returned when the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    /** The channel the app was published through. */
    public static String getUtm() {
        return DisplayUtils.getChannel();
    }
}

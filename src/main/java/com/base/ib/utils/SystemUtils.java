/*
 * Start-up decision that returns AppUtils.isNotifyEnabled() with no further checks.
 */
package com.base.ib.utils;

/** System checks made at start. */
public class SystemUtils {

    /** A local reminder notification is worth scheduling only while notifications are allowed. */
    public static boolean shouldSchedulePush() {
        return AppUtils.isNotifyEnabled();
    }
}

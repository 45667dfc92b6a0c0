/*
 * Keeps the createClickIntent name for callers; it builds and returns nothing and only forwards to
 * NotificationHelper.schedule.
 */
package com.base.ib.notification;

import android.content.Intent;

/**
 * Schedules a notification that opens {@code intent} when tapped, shown at {@code time}
 * (ms since epoch): the same as {@link NotificationHelper#schedule}.
 */
public class NotificationUtil {

    public static void createClickIntent(Intent intent, String type, long time) {
        NotificationHelper.schedule(intent, type, time);
    }
}

/*
 * Reports whether the application's notifications are enabled, as NotificationManagerCompat
 * reports it for the app context from AppEngine.
 */
package com.base.ib.utils;

import android.support.v4.app.NotificationManagerCompat;

import com.base.ib.AppEngine;

/** App-level system state. */
public class AppUtils {

    /** Whether the user allows this app's notifications. */
    public static boolean isNotifyEnabled() {
        return NotificationManagerCompat.from(AppEngine.getApplication()).areNotificationsEnabled();
    }
}

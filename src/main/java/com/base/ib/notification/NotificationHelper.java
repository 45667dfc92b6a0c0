/*
 * A static front over NotificationScheduler's delayed alarms: schedule and cancel only forward
 * their arguments, and any matching of a cancel to an earlier schedule is up to
 * NotificationScheduler.
 */
package com.base.ib.notification;

import android.content.Intent;

/**
 * Schedules and cancels the notification of {@code type} that opens {@code intent}; the work is
 * {@link NotificationScheduler}'s delayed alarm.
 */
public class NotificationHelper {

    /** Shows the notification at {@code time} (ms since epoch). */
    public static void schedule(Intent intent, String type, long time) {
        NotificationScheduler.scheduleDelayedAlarm(intent, type, time);
    }

    public static void cancel(Intent intent, String type) {
        NotificationScheduler.cancelDelayedAlarm(intent, type);
    }
}

/*
 * Schedules local reminder notifications through AlarmManager and shows them when the alarm fires.
 * Each type string keys a notification id stored in PrefUtil. reserveNotificationId must run
 * before an alarm is set so the id exists. The same id is the request code of the alarm and click
 * PendingIntents and the NotificationManager id, which lets cancelDelayedAlarm remove both. Alarms
 * reach MJpNotificationReceiver, which posts on EventBus or calls showNotification, and a tap on
 * the shown notification reaches NotificationClickReceiver.
 */
package com.base.ib.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.app.res.drawable.AppResources;
import com.base.ib.AppEngine;
import com.base.ib.LogUtil;
import com.base.ib.PrefUtil;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.TimeUtil;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class NotificationScheduler {

    /**
     * Application context set once in the static block; every system service lookup here goes
     * through it.
     */
    private static Context mContext;
    /* 广播中携带的启动的Intent */
    public static final String TAG_TARGET_INTENT = "TARGET_INTENT";
    public static final String TAG_TITLE = "title";
    public static final String TAG_CONTENT = "CONTENT";
    public static final String TAG_CONTENT_INFO = "contentInfo";
    /* 广播中携带的条目类型 */
    public static final String TAG_VIEW_TYPE = "VIEW_TYPE";
    /* 广播中携带的通知栏显示时间 */
    public static final String TAG_SHOW_TIME = "SHOW_TIME";

    public static final String TYPE_CLOCK = "TYPE_CLOCK";
    public static final String TYPE_START = "TYPE_START";
    public static final String TYPE_SIGN = "TYPE_SIGN";

    static {
        mContext = AppEngine.getApplication();
    }

    /**
     * 设置循环指定时间通知栏
     */
    public static void scheduleDailyAlarm(Intent intent, long interval, String type, int hour, int minute, int second) {
        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
        mCalendar.set(Calendar.HOUR_OF_DAY, hour);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, second);
        mCalendar.set(Calendar.MILLISECOND, 0);
        long initTime = mCalendar.getTimeInMillis();
        // 已过今天的指定时间则改为明天
        if (System.currentTimeMillis() > initTime) {
            // E.g. called at 21:30 for 20:00:00: today's 20:00 has passed, so the alarm moves to
            // 20:00 tomorrow. Calendar.add rolls over month and year ends.
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
            initTime = mCalendar.getTimeInMillis();
        }
        // Must precede createReceiverIntent, whose request code is the stored id. An existing id
        // is kept, so rescheduling a type replaces its pending alarm.
        reserveNotificationId(type);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= 19) {
            // initTime also travels in the broadcast as SHOW_TIME.
            am.setExact(AlarmManager.RTC_WAKEUP, initTime, createReceiverIntent(initTime, intent, type));
        } else {
            am.setRepeating(AlarmManager.RTC_WAKEUP, initTime, interval, createReceiverIntent(initTime, intent, type));
        }
        LogUtil.d("mumu", type + "设置循环指定时间通知栏成功，时间为" + initTime + "---" + hour + ":" + minute + ":" + second + " ---id= "
                        + getNotificationId(type));
    }

    /**
     * 创建一个延时通知
     */
    public static void scheduleDelayedAlarm(Intent intent, String type, long time) {
        // A past time returns early, before any id is reserved or alarm set.
        if (isExpired(time)) {
            return;
        }
        reserveNotificationId(type);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, createReceiverIntent(time, intent, type));
        LogUtil.d("JpNotificationManager",
                type + "设置延时通知栏成功，时间为" + TimeUtil.formatTime(time) + " ---id= " + getNotificationId(type));
    }

    /**
     * 取消一个延时通知
     */
    public static void cancelDelayedAlarm(Intent intent, String type) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The time argument is irrelevant here. PendingIntents are matched by request code and
        // target component, not by extras, so 0 still finds the alarm set for this type.
        am.cancel(createReceiverIntent(0, intent, type));
        cancelNotification(type);
        LogUtil.d("JpNotificationManager", type + "取消延时通知栏成功");
    }

    /**
     * 设置广播接收器的PendingIntent
     */
    private static PendingIntent createReceiverIntent(long time, Intent intent, String type) {
        Intent receiveIntent = new Intent(mContext, MJpNotificationReceiver.class);
        receiveIntent.putExtra(TAG_VIEW_TYPE, type);
        receiveIntent.putExtra(TAG_TARGET_INTENT, intent);
        receiveIntent.putExtra(TAG_SHOW_TIME, time);
        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent with the same
        // request code, so the latest target intent and time win.
        return PendingIntent.getBroadcast(mContext, getNotificationId(type), receiveIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 设置通知栏点击跳转的PendingIntent
     */
    private static PendingIntent createClickIntent(Intent intent, String type, String content) {
        Intent receiveIntent = new Intent(mContext, NotificationClickReceiver.class);
        receiveIntent.putExtra(TAG_VIEW_TYPE, type);
        receiveIntent.putExtra(TAG_TARGET_INTENT, intent);
        receiveIntent.putExtra(TAG_CONTENT, content);
        // Shares the alarm's request code but targets another receiver class, so the two
        // PendingIntents stay distinct.
        return PendingIntent.getBroadcast(mContext, getNotificationId(type), receiveIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 显示通知栏
     */
    public static void showNotification(String type, String title, String contentInfo, Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null) {
            LogUtil.d("JpNotificationManager", "SHOW_TIME = " + intent.getExtras().getLong(TAG_SHOW_TIME));
        }
        // Records click_push_local with the content text each time a notification is displayed.
        PageDurationStats.recordEvent("click_push_local", contentInfo);
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent clickIntent = createClickIntent(intent, type, contentInfo);
        Bitmap largeIcon = BitmapFactory.decodeResource(mContext.getResources(), AppResources.app_icon);
        Notification notification; // 声明一个通知栏对象
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "sign_push";
            // Every type shares this one low-importance channel. Recreating it on each show is
            // accepted by the platform and does not duplicate it.
            NotificationChannel channel = new NotificationChannel(id, "签到提醒", NotificationManager.IMPORTANCE_LOW);
            nm.createNotificationChannel(channel);
            notification = new Notification.Builder(mContext).setChannelId(id).setAutoCancel(true)
                    .setTicker(title).setContentTitle(title).setContentIntent(clickIntent)
                    .setContentText(contentInfo).setLargeIcon(largeIcon).setSmallIcon(AppResources.app_icon_small)
                    .setDefaults(Notification.DEFAULT_SOUND).build();
        } else {
            // Below API 26 the notification is also marked ongoing, which the channel branch does
            // not set.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext).setAutoCancel(true)
                    .setTicker(title).setContentTitle(title).setContentIntent(clickIntent).setContentText(contentInfo)
                    .setLargeIcon(largeIcon).setSmallIcon(AppResources.app_icon_small)
                    .setDefaults(Notification.DEFAULT_SOUND).setOngoing(true);
            notification = builder.build();
        }
        // 显示通知栏
        nm.notify(getNotificationId(type), notification);
    }

    /**
     * 取消通知栏
     */
    private static void cancelNotification(String type) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(getNotificationId(type));
        LogUtil.d("JpNotificationManager", "取消通知栏成功");
    }

    /**
     * 是否已经超过当前时间
     */
    public static boolean isExpired(long time) {
        // A time equal to the current millisecond counts as not expired.
        if (System.currentTimeMillis() - time > 0) {
            LogUtil.d("JpNotificationManager", "已超过当前时间，不显示通知栏");
            return true;
        }
        return false;
    }

    /**
     * 保留系统消息ID
     */
    private static boolean reserveNotificationId(String type) {
        int notificationId = getNotificationId(type);
        // 0 means no id is stored yet. New ids fall in 1 to 25000, so 0 is never stored, though
        // two types can draw the same id.
        if (notificationId == 0) {
            Random random = new Random();
            // Returns PrefUtil's result only when a new id is written, otherwise false. No caller
            // here reads it.
            return PrefUtil.putInt(type, random.nextInt(25000) + 1);
        }
        return false;
    }

    /**
     * 获取系统消息ID
     */
    private static int getNotificationId(String type) {
        // Yields 0 for a type that was never reserved; that 0 is then used as request code and
        // notification id.
        int nfId = PrefUtil.getInt(type, 0);
        LogUtil.i("JpNotificationManager", "id = " + nfId);
        return nfId;
    }

}

/*
 * Drives the daily sign-in reminder through NotificationScheduler. scheduleSignNotification and
 * cancelSignNotification register and remove a repeating TYPE_SIGN alarm that carries the intent
 * built by createSignIntent, and handleIntent shows the notification when that intent comes back.
 * The switch lives in AppSettings and is checked both when scheduling and again when the alarm
 * fires.
 */
package net.dravoza.app.push.delivery;

import android.content.Intent;

import com.base.ib.AppEngine;
import com.base.ib.PrefUtil;
import com.base.ib.notification.NotificationScheduler;
import com.base.ib.utils.AppSettings;

import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.sign.gui.SignActvity;

/**
 * The daily sign-in reminder. An alarm at the given hour (TYPE_SIGN) reaches ActionManager, which
 * hands the intent here to show the notification and schedules the next day.
 */
public class SignPushManager {
    private static SignPushManager instance;

    public static SignPushManager getInstance() {
        if (instance == null) {
            instance = new SignPushManager();
        }
        return instance;
    }

    private Intent createSignIntent() {
        Intent intent = new Intent(AppEngine.getApplication(), SignActvity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(NotificationScheduler.TAG_TITLE, "签到提醒");
        intent.putExtra(NotificationScheduler.TAG_CONTENT_INFO, "今天还没有签到哦，快来签到领取奖励吧");
        return intent;
    }

    /** Schedules the reminder for hour:00 (today, or tomorrow when past) when it is switched on. */
    public void scheduleSignNotification(int hour) {
        if (AppSettings.isSignRemindOn()) {
            // The repeat interval is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. With the switch
            // off nothing is scheduled, so setEnabled(true) must come before this call.
            NotificationScheduler.scheduleDailyAlarm(createSignIntent(), 24 * 60 * 60 * 1000L, NotificationScheduler.TYPE_SIGN, hour, 0, 0);
        }
    }

    public void cancelSignNotification() {
        NotificationScheduler.cancelDelayedAlarm(createSignIntent(), NotificationScheduler.TYPE_SIGN);
    }

    /** The alarm went off: remind a logged-in user who has not signed in today (SignPrefs' today flag). */
    public void handleIntent(Intent intent) {
        // Checks again at fire time, because the switch, the login or today's sign-in may have
        // changed since the alarm was set. A "1" stored under sign_today_sign skips the reminder.
        if (intent == null || !AppSettings.isSignRemindOn()
                || !UserPrefs.getInstance(AppEngine.getApplication()).isLogin()
                || "1".equals(PrefUtil.getString("sign_today_sign"))) {
            return;
        }
        NotificationScheduler.showNotification(NotificationScheduler.TYPE_SIGN, intent.getStringExtra(NotificationScheduler.TAG_TITLE),
                intent.getStringExtra(NotificationScheduler.TAG_CONTENT_INFO), intent);
    }

    /**
     * Only stores the switch; the alarm is set or removed by startAlarm and cancelAlarm.
     */
    public void setEnabled(boolean enabled) {
        AppSettings.setSignRemind(enabled);
    }

    public void startAlarm(int hour) {
        scheduleSignNotification(hour);
    }

    public void cancelAlarm() {
        cancelSignNotification();
    }
}

/*
 * Handles a tap on a notification built by NotificationScheduler.showNotification. It records a
 * click_push event with the content text, then starts the wrapped target intent. Broadcasts
 * without extras or a target intent are ignored.
 */
package com.base.ib.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.base.ib.ActivityStarter;
import com.base.ib.statist.PageDurationStats;

/*点击提醒条消息后的接收广播*/
public class NotificationClickReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		Intent mTargetIntent = intent.getExtras().getParcelable(NotificationScheduler.TAG_TARGET_INTENT);
		String content = intent.getExtras().getString(NotificationScheduler.TAG_CONTENT);
		if (mTargetIntent != null) {
			PageDurationStats.recordEvent("click_push", content);
			ActivityStarter.startActivity(mTargetIntent);
		}
	}
}

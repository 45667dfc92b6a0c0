/*
 * Receives the alarm broadcast that NotificationScheduler sets and routes the wrapped target
 * intent by view type. Sign, clock and start types are posted on the default EventBus with a type
 * tag. Any other type is shown as a status-bar notification.
 */
package com.base.ib.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.ib.LogUtil;

import org.simple.eventbus.EventBus;

public class MJpNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getExtras() == null) {
			return;
		}
		String type = intent.getExtras().getString(NotificationScheduler.TAG_VIEW_TYPE);
		Intent mTargetIntent = intent.getExtras().getParcelable(NotificationScheduler.TAG_TARGET_INTENT);
		// A missing target intent or an empty type only logs; nothing is posted or shown.
		if (mTargetIntent != null && !TextUtils.isEmpty(type)) {
			// Copies the alarm's scheduled time onto the target intent. This also guarantees its
			// extras are non-null for the getExtras() calls below.
			mTargetIntent.putExtra("SHOW_TIME", intent.getExtras().getLong(NotificationScheduler.TAG_SHOW_TIME));
			if (type.equals(NotificationScheduler.TYPE_SIGN)) {
				EventBus.getDefault().post(mTargetIntent, NotificationScheduler.TYPE_SIGN);
			} else if (type.equals(NotificationScheduler.TYPE_CLOCK) || type.startsWith(NotificationScheduler.TYPE_START)) {
				EventBus.getDefault().post(mTargetIntent, type);
			} else {
				NotificationScheduler.showNotification(type, mTargetIntent.getExtras().getString(NotificationScheduler.TAG_TITLE),
						mTargetIntent.getExtras().getString(NotificationScheduler.TAG_CONTENT_INFO), mTargetIntent);
			}
		} else {
			LogUtil.e("MJpNotifiationReceiver", "mTargetIntent = null");
		}
	}
}

/*
 * Initializes JPush with the application context, so no activity is held. Without force, the call
 * is skipped once JPush reports it is already initialized.
 */
package net.dravoza.app.push.delivery;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the push service; after a login or logout it is started again (force) so the new user's
 * alias and tags take effect.
 */
public class PushManager {

    public static void initPush(Context context, boolean force) {
        if (force || !JPushInterface.isInited()) {
            JPushInterface.init(context.getApplicationContext());
        }
    }
}

/*
 * Records the outcome of a third-party login as one stats event. A start method sets the provider
 * type and the start time. The first onLoginSuccess or onLoginFailure after it sends an event
 * named after the provider, with start and end times, user name and result, and then resets the
 * type to 0. While type is 0, either callback only logs, so logins not started through this
 * tracker send nothing.
 */
package net.dravoza.app.stat;

import android.content.Context;

import com.base.ib.AppEngine;
import com.base.ib.LogUtil;
import com.base.ib.statist.PageDurationStats;
import com.base.ib.utils.TimeUtil;

import net.dravoza.app.login.account.UserPrefs;

public class ThirdLoginTracker {

    private static final String TAG = ThirdLoginTracker.class.getSimpleName();

    private static ThirdLoginTracker instance;

    private Context mContext = AppEngine.getApplication();
    private int type = 0;   // 1 qq，2：weixin，3：weibo，4：taobao，5：xiaomi，6：huawei
    private String starttime;
    private String endtime;
    private String username = "";
    private String result = "0"; //0失败，1成功

    public static ThirdLoginTracker getInstance(){
        if(instance == null){
            instance = new ThirdLoginTracker();
        }
        return instance;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void startWeixinLogin() {
        type = 2;
        starttime = TimeUtil.getCurrentTime();
        LogUtil.e(TAG, "微信联登开始...");
    }

    public void onLoginSuccess() {
        if (type == 0) {
            LogUtil.e(TAG, "登录成功，非联登过程...");
        } else {
            result = "1";
            endtime = TimeUtil.getCurrentTime();
            // The user name sent is read from the saved user prefs, replacing any value given to
            // setUsername.
            username = UserPrefs.getInstance(mContext).getUserName();
            String  eventName = "";

            if (1 == type) {
                eventName = "click_login_third_qq";
                LogUtil.e(TAG, "QQ联登成功");
            } else if (2 == type) {
                // Example: after startWeixinLogin, type is 2, so a success sends
                // click_login_third_weixin with result 1.
                eventName = "click_login_third_weixin";
                LogUtil.e(TAG, "微信联登成功");
            } else if (3 == type) {
                eventName = "click_login_third_weibo";
                LogUtil.e(TAG, "微博联登成功");
            } else if (4 == type) {
                eventName = "click_login_third_taobao";
                LogUtil.e(TAG, "淘宝联登成功");
            } else if (5 == type) {
                eventName = "click_login_third_mi";
                LogUtil.e(TAG, "小米联登成功");
            } else if (6 == type) {
                eventName = "click_login_third_huawei";
                LogUtil.e(TAG, "华为联登成功");
            }
            // A type outside 1 to 6 leaves the event name empty, and the event is still sent.
            PageDurationStats.onEvent(eventName, starttime, endtime, username,
                    result, "", "");
            // Resetting type makes a repeated callback for the same login only log.
            type = 0;
        }
    }

    public void onLoginFailure() {
        if (type == 0) {
            LogUtil.e(TAG, "登录失败，非联登过程...");
        } else {
            result = "0";
            endtime = TimeUtil.getCurrentTime();
            // A failed login sends an empty user name and result 0.
            username = "";
            String  eventName = "";

            if (1 == type) {
                eventName = "click_login_third_qq";
                LogUtil.e(TAG, "QQ联登失败");
            } else if (2 == type) {
                eventName = "click_login_third_weixin";
                LogUtil.e(TAG, "微信联登失败");
            } else if (3 == type) {
                eventName = "click_login_third_weibo";
                LogUtil.e(TAG, "微博联登失败");
            } else if (4 == type) {
                eventName = "click_login_third_taobao";
                LogUtil.e(TAG, "淘宝联登失败");
            } else if (5 == type) {
                eventName = "click_login_third_mi";
                LogUtil.e(TAG, "小米联登失败");
            } else if (6 == type) {
                eventName = "click_login_third_huawei";
                LogUtil.e(TAG, "华为联登失败");
            }
            PageDurationStats.onEvent(eventName, starttime, endtime, username,
                    result, "", "");
            // As with success, the type is cleared, so the next callback without a new start only
            // logs.
            type = 0;
        }
    }

}

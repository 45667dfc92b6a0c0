/*
 * Builds the Intents and trigger times for the app's local reminder notifications: shopping bag
 * clearing, unpaid orders, sign-in, sale starts and live streams. Most builders go through
 * createIntentOnPush, which tags the intent with a push marker and a "push:title=content" source
 * string, passes it through DravozaController.getStartIntent and adds a flag. Resources and
 * preferences are read from the application context captured once in the static initializer, so
 * AppEngine must already hold the application when this class is first loaded.
 */
package net.dravoza.app.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.base.ib.AppEngine;
import com.base.ib.ActivityStarter;
import com.base.ib.utils.ConfigPrefs;
import com.base.ib.utils.RouteUtils;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;

public class HGNotificationIntent {
    private static Context mContext;

    static {
        mContext = AppEngine.getApplication();
    }

    public HGNotificationIntent() {
    }

    /**
     * Returns the time 300000 ms (five minutes) earlier, which matches the five-minute warning in
     * the shopping bag message.
     */
    public static long getShowShoppingBagNotificationTime(long time) {
        return (time - 300000L);
    }

    /**
     * Subtracts the configured pay-reminder lead time; getOrderNotification turns the same setting
     * into minutes for its text.
     */
    public static long getOrderNotificationTime(long time) {
        return (time - ConfigPrefs.getInstance(HGNotificationIntent.mContext).getOrderToPayTipTime());
    }

    /**
     * Returns the time 180000 ms (three minutes) earlier.
     */
    public static long getStartNotificationTime(long time) {
        return (time - 180000);
    }

    public static Intent getShoppingbagNotificationIntent() {
        String app_name = HGNotificationIntent.mContext.getResources().getString(R.string.app_name);

        Intent intent = HGNotificationIntent.createIntentOnPush("com.juanpi.ui.shoppingcart.gui.JPShoppingCartActivity", "push:" + app_name + "=5分钟后会清空购物车的商品，要及时结算哦");
        intent.putExtra("title", app_name);
        intent.putExtra("contentInfo", "5分钟后会清空购物车的商品，要及时结算哦");
        intent.putExtra("tab_type", 6);

        return intent;
    }

    public static Intent getSignNotificationIntent() {
        Intent intent = HGNotificationIntent.createIntentOnPush("net.dravoza.app.webview.gui.WebViewActivity", "push:" + "签到提醒" + "=" + "你今天还没有签到，快去签到领现金吧>>");
        intent.putExtra("title", "签到提醒");
        intent.putExtra("contentInfo", "你今天还没有签到，快去签到领现金吧>>");
        intent.putExtra("url", "https://m.shop.example/sign_in");

        return intent;
    }

    /**
     * Unlike the other builders this skips createIntentOnPush, so it has no push marker or source
     * extra and is not passed through getStartIntent. stream_id is first reduced by
     * RouteUtils.getContentParam.
     */
    public static Intent getLiveNoticeIntent(String title, String message, String stream_id) {
        String id = RouteUtils.getContentParam(stream_id);
        Intent intent = ActivityStarter.createIntent("com.juanpi.ui.Live.gui.JPLiveActivity");
        intent.putExtra("stream_id", id);
        intent.putExtra("title", title);
        intent.putExtra("contentInfo", message);
        intent.addFlags(268435456);
        return intent;
    }

    public static Intent getOpenClockNotificationIntent() {
        String app_name = HGNotificationIntent.mContext.getResources().getString(R.string.app_name);

        Intent intent = HGNotificationIntent.createIntentOnPush("net.dravoza.app.mainTab.gui.MainActivity", "push:" + app_name + "=新商品开售啦");
        intent.putExtra("tab", "4");
        intent.putExtra("title", app_name);
        intent.putExtra("contentInfo", "新商品开售啦");
        return intent;
    }

    public static Intent getOrderNotification(String content) {
        // Integer division truncates: a setting of 90000 ms gives 1 minute, and anything under
        // 60000 ms gives 0, which switches to the message without a minute count.
        int remindToPay = ConfigPrefs.getInstance(HGNotificationIntent.mContext).getOrderToPayTipTime() / 1000 / 60;
        String app_name = HGNotificationIntent.mContext.getResources().getString(R.string.app_name);

        String message = remindToPay + "分钟后会自动取消您尚未支付的订单，要及时付款哦";
        if (remindToPay == 0) {
            message = "您尚未支付的订单即将自动取消，要及时付款哦";
        }

        Intent intent = HGNotificationIntent.createIntentOnPush("net.dravoza.app.order.gui.OrderDetailActivity", "push:" + app_name + "=" + message);
        intent.putExtra("title", app_name);
        intent.putExtra("contentInfo", message);
        intent.putExtra("content", content);

        return intent;
    }

    public static Intent getStartNotification(String content) {
        String app_name = HGNotificationIntent.mContext.getResources().getString(R.string.app_name);

        Intent intent = HGNotificationIntent.createIntentOnPush("net.dravoza.app.mainTab.gui.MainActivity", "push:" +app_name + "=" + content);
        intent.putExtra("tab", "4");
        intent.putExtra("title", app_name);
        // An empty content falls back to a default line for contentInfo, but the source string
        // above still uses content as given.
        intent.putExtra("contentInfo", TextUtils.isEmpty(content) ? "你收藏的商品即将开抢~" : content);

        return intent;
    }

    public static Intent createIntent(String title,String content,String rurl){
        String source = "push:" + title + "="  + content ;
        // The target comes from resolving rurl with DravozaController.createIntentForUri, and then
        // it gets the same push tagging as the other builders.
        Intent intent= HGNotificationIntent.createIntentOnPush(DravozaController.createIntentForUri(rurl),source);
        intent.putExtra("title",title);
        intent.putExtra("contentInfo",content);
        return intent;
    }

    public static Intent createIntentOnPush(String activityName, String source) {
        Intent intent = DravozaController.createIntent(activityName);
        return HGNotificationIntent.createIntentOnPush(intent, source);
    }

    /**
     * Writes the extras into the passed intent before handing it to getStartIntent. The reference
     * is replaced by that call's result, so callers must use the returned intent.
     */
    public static Intent createIntentOnPush(Intent intent, String source) {
        intent.putExtra("push_noti", 1);
        intent.putExtra("source", source);
        intent = DravozaController.getStartIntent(intent);
        intent.addFlags(268435456);
        return intent;
    }
}

/*
 * Drives the app's WeChat entry screens, which receive answers the WeChat SDK hands back, under
 * Robolectric against a local stub API server. The server is started once per class and stopped
 * after it, and every test begins from a fresh app process via AppDriver.newProcess. Each test
 * builds a WeChat response object for login, share, mini-program launch or pay, delivers it to the
 * entry activity, settles the main looper and checks the toast, the screen that opens and the
 * server state. The pay test also fakes an installed WeChat well enough that the SDK will send and
 * accept a pay request.
 */
package net.dravoza.app.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.location.LocationHelper;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.account.WeChatLogin;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.pay.gui.PaymentResultActivity;
import net.dravoza.app.share.util.ShareImageHelper;
import net.dravoza.app.shoppingcart.presenter.CartManager;
import net.dravoza.app.wechat.MiniProgramTransferActivity;
import net.dravoza.app.wxapi.WXEntryActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @Test
    public void weChatLoginWithoutWeChatAndItsAnswersComeBackToLoginAndShare() throws Exception {
        Activity app = AppDriver.follow(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()),
                "net.dravoza.app.start.gui.WelcomeGuideActivity", 3000);
        Activity login = AppDriver.start(new Intent(app, net.dravoza.app.login.gui.LoginActivity.class));
        AppDriver.tap(login, "login_wx_btn");
        // No WeChat package is installed at this point, so tapping the WeChat login button only
        // produces the "not installed or too old" toast and starts no login.
        assertEquals("你没有安装微信客户端或客户端版本过低", ShadowToast.getTextOfLatestToast());

        // WeChat's answer to a login request: the user cancelled, the login waiting on it gets an empty bean
        final List<ThirdLoginBean> got = new ArrayList<>();
        // The subscription has to exist before the response is delivered, because the cancelled
        // answer is routed to this waiting login; got.size() of 1 later proves exactly one bean
        // was emitted.
        WeChatLogin.getInstance().loginWithWeChat(login).subscribe(b -> got.add(b));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        auth.transaction = com.base.ib.utils.DisplayUtils.buildTransaction("0", "login");
        // A fresh WXEntryActivity is built for every response, as WeChat would launch it, and the
        // response is handed straight to its IWXAPIEventHandler.onResp.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        ((IWXAPIEventHandler) entry).onResp(auth);
        AppDriver.settle(100);
        assertEquals("微信授权取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1, got.size());
        // Whatever the answer, the entry screen finishes itself once it has handled it.
        assertTrue(entry.isFinishing());

        // WeChat's answer to a share: shared, the result is handed on to the share screens
        ShareResults results = new ShareResults();
        // The subscriber must be registered before the share answer arrives, or the event posted
        // under the "shareResult" tag has nobody to reach.
        ShareImageHelper.getInstance().register(results);
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        shared.transaction = com.base.ib.utils.DisplayUtils.buildTransaction("1", "");
        entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        ((IWXAPIEventHandler) entry).onResp(shared);
        AppDriver.settle(100);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertEquals(1, results.got.size());
        // The bundle handed to the share screens carries share_extra 1, the same value passed as
        // the first argument to buildTransaction above.
        assertEquals(1, results.got.get(0).getInt("share_extra"));
    }

    @Test
    public void miniProgramLinkGoesToWeChatAndClosesAndMainScreenAsksForLocation() throws Exception {
        // firstRun logs a user in and lands on the main screen; the settle lets the main screen's
        // start-up requests, location included, run.
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(500);
        // the logged-in main screen asked the location service (absent here: a failed fix comes back to it)
        Field ref = LocationHelper.class.getDeclaredField("callbackRef");
        ref.setAccessible(true);
        assertSame(main, ((WeakReference<?>) ref.get(LocationHelper.getInstance())).get());
        Field client = LocationHelper.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        // A non-null client shows a location request was actually started, not only a callback
        // stored.
        assertTrue(client.get(LocationHelper.getInstance()) != null);

        // A type 69 jump link carries JSON naming the mini program; it must start
        // MiniProgramTransferActivity, which hands off to WeChat and finishes immediately.
        net.dravoza.app.common.controller.DravozaController.start(
                "dravoza://jump?type=69&content={\"userName\":\"gh_fruit\",\"path\":\"pages/index\",\"ptype\":\"3\"}");
        Intent mini = AppDriver.nextStarted();
        assertEquals(MiniProgramTransferActivity.class.getName(), mini.getComponent().getClassName());
        Activity transfer = AppDriver.start(mini);
        assertTrue(transfer.isFinishing());
        // a link that names no version of the mini program goes to WeChat and closes too
        net.dravoza.app.common.controller.DravozaController.start(
                "dravoza://jump?type=69&content={\"userName\":\"gh_fruit\"}");
        // Only userName is given here, with no path or ptype, and the transfer screen must still
        // hand off and close.
        transfer = AppDriver.start(AppDriver.nextStarted());
        assertTrue(transfer.isFinishing());
        // WeChat's answer to the launch carries no transaction: its entry screen closes
        WXLaunchMiniProgram.Resp launched = new WXLaunchMiniProgram.Resp();
        launched.errCode = BaseResp.ErrCode.ERR_OK;
        // The launch response has no transaction set, and the entry screen must still finish
        // instead of staying open.
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        ((IWXAPIEventHandler) entry).onResp(launched);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatPayAnswerOpensTheOrdersPayResult() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // installWeChat alone is not enough for a pay request: the SDK checks the package
        // signature and pay-entry metadata, so both are overwritten below.
        SystemShareTest.installWeChat(); // with WeChat's own certificate and its pay entry, which the SDK's pay request checks
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.tencent.mm");
        // The signature is taken from the SDK's own constant by reflection, so the installed
        // package passes whatever comparison the SDK makes with it.
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // The cart line is added through the cart manager on the io scheduler, then settle gives
        // the request and the tab badge time to finish.
        CartManager.getInstance().requestAddCart("50011", "5001", "1", "", "").subscribeOn(Schedulers.io()).subscribe();
        AppDriver.settle(400);
        // The fourth tab is the cart, and its fragment is found by the tag "3"; with one selected
        // line the checkout button reads "结算(1)".
        main.getBottomTabView().getLinearLayout().getChildAt(3).performClick();
        AppDriver.settle(800);
        tapText(main.getSupportFragmentManager().findFragmentByTag("3").getView(), "结算(1)");
        Activity confirm = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        tapText(confirm.getWindow().getDecorView(), "微信支付");
        AppDriver.tap(confirm, "orderconfirm_bottom_gopay");
        AppDriver.settle(1000);
        // Going to pay must produce an intent aimed at the WeChat package; its extras are parsed
        // back into a PayReq to recover appId and prepayId.
        Intent toWeChat = AppDriver.nextStarted();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        req.fromBundle(toWeChat.getExtras());

        // WeChat answers the pay request: paid
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // The answer reuses the request's prepayId so the app can match this payment result to the
        // order it just created.
        paid.prepayId = req.prepayId;
        Bundle answer = new Bundle();
        paid.toBundle(answer);
        String content = "weixin://sendresp?appid=" + req.appId;
        // WeChat's reply is rebuilt as an intent to WXPayEntryActivity with the message extras the
        // SDK reads: token key, content URI holding the appId, SDK version, sending package and a
        // checksum computed over the content, version and package. If any of these disagree, the
        // SDK rejects the intent and no result screen opens.
        Intent back = new Intent().setClassName(RuntimeEnvironment.getApplication(), "net.dravoza.app.wxapi.WXPayEntryActivity")
                .putExtras(answer).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"));
        // follow waits up to 3000 ms for PaymentResultActivity to be reached from the pay entry
        // screen.
        Activity result = AppDriver.follow(back, PaymentResultActivity.class.getName(), 3000);
        assertTrue(result instanceof PaymentResultActivity);
        @SuppressWarnings("unchecked")
        Map<String, Object> order = ((List<Map<String, Object>>) server.state().area("orders").get("list")).get(0);
        // The result screen must be opened for the order the stub server just created, compared by
        // pay_no, with a SUCCESS result.
        assertEquals(order.get("pay_no"), result.getIntent().getStringExtra("pay_no"));
        assertEquals("SUCCESS", result.getIntent().getStringExtra("pay_result"));
    }

    /**
     * Waits for a view showing the text, then climbs parents until one has a click listener,
     * because the text usually sits in a child TextView while the clickable container is further
     * up; settles 300 ms after the click.
     */
    private static void tapText(View root, String text) {
        View v = AppDriver.waitText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppDriver.settle(300);
    }

    /**
     * Event-bus subscriber that collects every bundle posted under the "shareResult" tag, in
     * arrival order, into the got list, which the test reads directly.
     */
    public static class ShareResults {
        final List<Bundle> got = new ArrayList<>();

        @org.simple.eventbus.Subscriber(tag = "shareResult")
        public void onShare(Bundle b) {
            got.add(b);
        }
    }
}

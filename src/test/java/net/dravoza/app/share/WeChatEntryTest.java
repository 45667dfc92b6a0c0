package net.dravoza.app.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.location.LocationHelper;
import net.dravoza.app.login.bean.ThirdLoginBean;
import net.dravoza.app.login.account.WeChatLogin;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.share.util.ShareImageHelper;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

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
        assertEquals("你没有安装微信客户端或客户端版本过低", ShadowToast.getTextOfLatestToast());

        // WeChat's answer to a login request: the user cancelled, the login waiting on it gets an empty bean
        final List<ThirdLoginBean> got = new ArrayList<>();
        WeChatLogin.getInstance().loginWithWeChat(login).subscribe(b -> got.add(b));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        auth.transaction = com.base.ib.utils.DisplayUtils.buildTransaction("0", "login");
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        ((IWXAPIEventHandler) entry).onResp(auth);
        AppDriver.settle(100);
        assertEquals("微信授权取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1, got.size());
        assertTrue(entry.isFinishing());

        // WeChat's answer to a share: shared, the result is handed on to the share screens
        ShareResults results = new ShareResults();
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
        assertEquals(1, results.got.get(0).getInt("share_extra"));
    }

    @Test
    public void miniProgramLinkGoesToWeChatAndClosesAndMainScreenAsksForLocation() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(500);
        // the logged-in main screen asked the location service (absent here: a failed fix comes back to it)
        Field ref = LocationHelper.class.getDeclaredField("callbackRef");
        ref.setAccessible(true);
        assertSame(main, ((WeakReference<?>) ref.get(LocationHelper.getInstance())).get());
        Field client = LocationHelper.class.getDeclaredField("locationClient");
        client.setAccessible(true);
        assertTrue(client.get(LocationHelper.getInstance()) != null);

        net.dravoza.app.common.controller.DravozaController.start(
                "dravoza://jump?type=69&content={\"userName\":\"gh_fruit\",\"path\":\"pages/index\",\"ptype\":\"3\"}");
        Intent mini = AppDriver.nextStarted();
        assertEquals(MiniProgramTransferActivity.class.getName(), mini.getComponent().getClassName());
        Activity transfer = AppDriver.start(mini);
        assertTrue(transfer.isFinishing());
    }

    public static class ShareResults {
        final List<Bundle> got = new ArrayList<>();

        @org.simple.eventbus.Subscriber(tag = "shareResult")
        public void onShare(Bundle b) {
            got.add(b);
        }
    }
}

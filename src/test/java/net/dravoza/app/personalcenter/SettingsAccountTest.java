/*
 * Drives the account part of settings against a stub API server that is started once for the
 * class. A user is seeded with certification details and a WeChat openid, then logs in, opens
 * settings from the personal centre, and sees the certification screen filled from the server. The
 * test then changes the mobile number, first with a wrong code and then with the right one. Each
 * screen is reached by taking the next started intent and starting it by hand, so the taps must
 * come in the order the activities are launched.
 */
package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.ModifyMobileActivity;
import net.dravoza.app.personalcenter.gui.ModifyMobileSuccessActivity;
import net.dravoza.app.personalcenter.gui.VIPAuthenticationActivity;
import net.dravoza.app.personalcenter.gui.VerifyWXActivity;
import net.dravoza.app.personalcenter.presenter.ModifyMobilePresenter;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SettingsAccountTest {
    /**
     * Shared by every test in the class: it is created before any of them runs and stopped after
     * all of them.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void settingsShowTheCertificationAndTheMobileChangeAsksForWeChatThenAnSmsCode() throws Exception {
        // The map is live server state. Entries put here before firstRun are what the app loads on
        // login, and reading it at the end shows the mobile number the app wrote back.
        Map<String, Object> user = server.state().userByMobile("13800000002");
        user.put("cert_name", "林果");
        user.put("cert_no", "110101199001011234");
        user.put("wx_openid", "wx-openid-10002"); // the WeChat account the user logged in with once
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        View page = PersonalCenterTest.openPersonalCenter(main);
        page.findViewById(R.id.settingButton).performClick();
        Activity settings = AppDriver.start(AppDriver.nextStarted());

        AppDriver.tap(settings, "authentication_ly");
        Activity cert = AppDriver.start(AppDriver.nextStarted());
        assertEquals(VIPAuthenticationActivity.class, cert.getClass());
        // Reading the fields waits for the settle, because the certification screen fills them
        // from the server's reply rather than when it starts.
        AppDriver.settle(500);
        assertEquals("林果", ((TextView) AppDriver.view(cert, "username")).getText().toString());
        assertEquals("110101199001011234", ((TextView) AppDriver.view(cert, "cert_no")).getText().toString());

        // the mobile change first verifies the account through WeChat, which is not installed here
        AppDriver.tap(settings, "modify_mobile_ly");
        Activity verify = AppDriver.start(AppDriver.nextStarted());
        assertEquals(VerifyWXActivity.class, verify.getClass());
        // With WeChat absent the submit only shows a toast and starts nothing. That is why the
        // next intent comes from the presenter call below instead.
        AppDriver.tap(verify, "verify_submit");
        assertEquals("你没有安装微信客户端或客户端版本过低", ShadowToast.getTextOfLatestToast());

        // with WeChat, the account check (member/checkweixin) passes the openid on; the screen it opens:
        ModifyMobilePresenter.startModifyMobile("wx-openid-10002");
        // The presenter call launches the form that a passed WeChat check leads to, and the test
        // starts that form by hand here.
        Activity modify = AppDriver.start(AppDriver.nextStarted());
        assertEquals(ModifyMobileActivity.class, modify.getClass());
        AppDriver.type(modify, "mobile_input", "13900000009");
        AppDriver.tap(modify, "code_button");
        AppDriver.settle(500);
        String code = AppDriver.smsCode(server, "13900000009");
        // Picks a code sure to differ from the one the server sent: if the real code is 000000 it
        // types 111111, otherwise 000000. This way the first submit always fails with the
        // wrong-code toast.
        AppDriver.type(modify, "code_input", code.equals("000000") ? "111111" : "000000");
        AppDriver.tap(modify, "submit_button");
        AppDriver.settle(500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // Retyping replaces the wrong code. The correct submit then starts the success screen, and
        // the seeded user map holds the new number.
        AppDriver.type(modify, "code_input", code);
        AppDriver.tap(modify, "submit_button");
        AppDriver.settle(500);
        Activity done = AppDriver.start(AppDriver.nextStarted());
        assertEquals(ModifyMobileSuccessActivity.class, done.getClass());
        assertEquals("手机号已修改为 13900000009", ((TextView) AppDriver.view(done, "mobile_text")).getText().toString());
        assertEquals("13900000009", user.get("mobile"));
    }
}

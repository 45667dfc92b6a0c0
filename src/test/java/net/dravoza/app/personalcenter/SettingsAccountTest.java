package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.VIPAuthenticationActivity;
import net.dravoza.app.personalcenter.gui.VerifyWXActivity;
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
    public void settingsShowTheCertificationAndTheMobileChangeAsksForWeChat() throws Exception {
        Map<String, Object> user = server.state().userByMobile("13800000002");
        user.put("cert_name", "林果");
        user.put("cert_no", "110101199001011234");
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        View page = PersonalCenterTest.openPersonalCenter(main);
        page.findViewById(R.id.settingButton).performClick();
        Activity settings = AppDriver.start(AppDriver.nextStarted());

        AppDriver.tap(settings, "authentication_ly");
        Activity cert = AppDriver.start(AppDriver.nextStarted());
        assertEquals(VIPAuthenticationActivity.class, cert.getClass());
        AppDriver.settle(500);
        assertEquals("林果", ((TextView) AppDriver.view(cert, "username")).getText().toString());
        assertEquals("110101199001011234", ((TextView) AppDriver.view(cert, "cert_no")).getText().toString());

        // the mobile change first verifies the account through WeChat, which is not installed here
        AppDriver.tap(settings, "modify_mobile_ly");
        Activity verify = AppDriver.start(AppDriver.nextStarted());
        assertEquals(VerifyWXActivity.class, verify.getClass());
        AppDriver.tap(verify, "verify_submit");
        assertEquals("你没有安装微信客户端或客户端版本过低", ShadowToast.getTextOfLatestToast());
    }
}

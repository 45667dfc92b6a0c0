package net.dravoza.app.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.PersonalCenterFragment;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The view showing {@code text} under {@code root}, or null. */
    private static View withText(View root, String text) {
        // Exact match of the whole text, unlike AppDriver.findText, which accepts a contained
        // part.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row that shows {@code text}, as a user would. */
    private static void tapRow(View root, String text) {
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppDriver.settle(200);
    }

    @Test
    public void logoutThenScreenBehindLoginOpensAfterLoginAndWrongCodeIsRefused() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // The fifth tab; its fragment is found by the tag "4".
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        View page = ((PersonalCenterFragment) main.getSupportFragmentManager().findFragmentByTag("4")).getView();

        // logout from settings
        page.findViewById(R.id.settingButton).performClick();
        // Started by hand from the queued Intent, since follow would wait for quiet first.
        Activity settings = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(settings, "setting_logout");
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_positive).performClick();
        AppDriver.settle(300);
        assertFalse(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        // Confirming the logout finishes settings as well as clearing the login.
        assertTrue(settings.isFinishing());

        // a screen behind login asks for the login first
        tapRow(page, "我的优惠券");
        Activity login = AppDriver.follow(AppDriver.nextStarted(), "net.dravoza.app.login.gui.LoginActivity", 3000);
        AppDriver.tap(login, "login_wx_btn"); // WeChat is not installed here
        assertEquals("你没有安装微信客户端或客户端版本过低", ShadowToast.getTextOfLatestToast());
        AppDriver.tap(login, "login_mobile_btn");
        Activity mobile = AppDriver.follow(AppDriver.nextStarted(), "net.dravoza.app.login.gui.MobileLoginActivity", 3000);
        AppDriver.type(mobile, "login_input_mobile", "13800000001");
        AppDriver.tap(mobile, "login_validate_tv");
        AppDriver.settle(500);
        String code = AppDriver.smsCode(server, "13800000001");
        // Any six digits other than the real code: "000000", or "111111" when the real code is
        // "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        AppDriver.type(mobile, "login_validate_code", wrong);
        AppDriver.tap(mobile, "login_mobile_commit");
        AppDriver.settle(500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the login screen open for another try.
        assertFalse(mobile.isFinishing());
        assertFalse(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).isLogin());

        AppDriver.type(mobile, "login_validate_code", code);
        AppDriver.tap(mobile, "login_mobile_commit");
        AppDriver.settle(500);
        assertTrue(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).isLogin());
        assertEquals("hg10001", UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getHgCode()); // the code of #hgcode# links
        boolean couponsOpened = false;
        // Drains every Intent queued since login; the coupon screen only has to be among them, in
        // any order.
        for (Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
             next != null; next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            couponsOpened |= next.getComponent().getClassName().endsWith(".CouponActivity");
        }
        assertTrue("the coupon screen opens after login", couponsOpened);
    }
}

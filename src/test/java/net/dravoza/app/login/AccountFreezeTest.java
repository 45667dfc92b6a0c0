package net.dravoza.app.login;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountFreezeTest {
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
    public void frozenAccountIsRefusedWithTheFrozenAlert() throws Exception {
        // Marked before firstRun, so the login attempt already meets the frozen account.
        server.state().userByMobile("13800000002").put("frozen", 1);
        Activity top = AppDriver.firstRun(server, "13800000002");
        assertEquals("net.dravoza.app.login.gui.AccountFreezeAlertActivity", top.getClass().getName());
        // The latest dialog shown in this test, the alert the freeze screen opened.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已被冻结", ((TextView) alert.findViewById(R.id.base_dialog_title)).getText().toString());
        alert.findViewById(R.id.base_dialog_positive).performClick();
        assertTrue(top.isFinishing());
        assertFalse(UserPrefs.getInstance(RuntimeEnvironment.getApplication()).isLogin());
    }
}

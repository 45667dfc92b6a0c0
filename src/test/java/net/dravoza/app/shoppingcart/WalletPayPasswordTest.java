/*
 * Covers paying an order from the wallet balance for a user with no pay password. After checking
 * out one item and switching the wallet on, the pay button opens the password setup screen. That
 * screen refuses a password until the mobile is verified with an SMS code read from the server. A
 * mismatched confirmation is rejected and nothing is stored, while a matching pair is stored and
 * closes the screen. Paying again opens the password dialog, where a wrong password is refused and
 * the server keeps no order and no wallet record. Digits are entered by tapping keypad keys found
 * by tag.
 */
package net.dravoza.app.shoppingcart;

import android.app.Activity;
import android.view.View;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity;
import net.dravoza.app.pay.gui.PayPasswordActivity;
import net.dravoza.app.pay.gui.PayPasswordDialogActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WalletPayPasswordTest {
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
    public void walletPayAsksToSetThePasswordThenRefusesAWrongOne() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        Steps.addToCart("50021", "5002", "1");
        View cart = Steps.openCart(main);
        Steps.tapText(cart, "结算(1)");
        Activity confirm = AppDriver.start(AppDriver.nextStarted());
        assertTrue(confirm instanceof OrderConfirmActivity);
        AppDriver.settle(800);
        AppDriver.tap(confirm, "wallet_switch");
        AppDriver.settle(600);
        assertEquals("\u00a50.00", Steps.text(confirm, "pay_amount")); // the balance covers the mango

        // no pay password yet: settle/check sends the user to set one
        AppDriver.tap(confirm, "orderconfirm_bottom_gopay");
        AppDriver.settle(800);
        Activity set = AppDriver.start(AppDriver.nextStarted());
        assertTrue(set instanceof PayPasswordActivity);
        typeKeys(set, "123456"); // before the mobile is verified by SMS the password is refused
        AppDriver.tap(set, "jp_pay_password_submit");
        AppDriver.settle(600);
        assertEquals("请先验证手机号", ShadowToast.getTextOfLatestToast());
        Activity verify = AppDriver.start(AppDriver.nextStarted()); // the SMS check the password page asked for
        AppDriver.tap(verify, "verify_code_send");
        AppDriver.settle(500);
        // The code is read from the stub server's record for this mobile, so no real message is
        // involved.
        AppDriver.type(verify, "verify_code_input", AppDriver.smsCode(server, "13800000001"));
        AppDriver.tap(verify, "verify_code_commit");
        AppDriver.settle(500);
        assertTrue(verify.isFinishing());
        // After verification the setup takes the password twice: this submit is the first entry
        // and the next one must repeat it.
        typeKeys(set, "123456");
        AppDriver.tap(set, "jp_pay_password_submit");
        AppDriver.settle(600);
        typeKeys(set, "654321");
        AppDriver.tap(set, "jp_pay_password_submit");
        AppDriver.settle(600);
        assertEquals("两次输入的密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        // The mismatch stores nothing and starts the pair over, so the next two submits form a
        // fresh first and second entry.
        assertNull(server.state().area("wallet_password").get("10001"));
        typeKeys(set, "123456");
        AppDriver.tap(set, "jp_pay_password_submit");
        AppDriver.settle(600);
        typeKeys(set, "123456");
        AppDriver.tap(set, "jp_pay_password_submit");
        AppDriver.settle(600);
        // Only after two matching entries does the server hold the password under the user's key.
        assertEquals("123456", server.state().area("wallet_password").get("10001"));
        assertTrue(set.isFinishing());

        // with a password the dialog asks for it; a wrong one is refused by settle/create
        AppDriver.tap(confirm, "orderconfirm_bottom_gopay");
        AppDriver.settle(800);
        Activity ask = AppDriver.start(AppDriver.nextStarted());
        assertTrue(ask instanceof PayPasswordDialogActivity);
        // No submit is tapped here: entering the six digits alone makes the dialog send the
        // password.
        typeKeys(ask, "000000");
        AppDriver.settle(1000);
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, AppDriver.view(confirm, "orderconfirm_bottom_gopay").getVisibility()); // the order can still be paid
        assertNull(server.state().area("orders").get("list")); // no order, no money taken
        assertNull(server.state().area("wallet").get("10001"));
    }

    private static void typeKeys(Activity a, String digits) {
        View pad = AppDriver.view(a, "keyboard_pad");
        // Each pad key is tagged with its digit as a one-character string; a character with no
        // matching key gives null and a NullPointerException.
        for (char c : digits.toCharArray()) pad.findViewWithTag(String.valueOf(c)).performClick();
        AppDriver.settle(200);
    }
}

/*
 * Runs the bank card flow against the stub API server through the app driver: from settings the
 * member sees no card, adds one with a bank picked from the list, has a short number refused, then
 * changes the number. It checks the screens, their texts and toasts, and the server state at the
 * end.
 */
package net.dravoza.app.cash;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.cash.gui.BankCardActivity;
import net.dravoza.app.cash.gui.BankCardAddConfirmActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.PersonalCenterTest;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankCardTest {
    /**
     * One server shared by every test in the class, started before the first test and stopped
     * after the last.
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
    public void memberAddsACardWithABankFromTheListSeesItAndChangesIt() throws Exception {
        // Starts the app for a first run against the stub server and signs in with the given
        // number.
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        PersonalCenterTest.openPersonalCenter(main).findViewById(R.id.settingButton).performClick();
        Activity settings = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(settings, "row3"); // 银行卡信息
        Activity none = AppDriver.start(AppDriver.nextStarted());
        assertTrue(none instanceof BankCardActivity);
        // With no card saved, the screen shows its empty-state text.
        assertNotNull(AppDriver.waitText(none.getWindow().getDecorView(), "暂未添加银行卡"));

        AppDriver.tap(none, "bank_card_button");
        Activity add = AppDriver.start(AppDriver.nextStarted());
        assertTrue(add instanceof BankCardAddConfirmActivity);
        AppDriver.tap(add, "bank_select");
        // The pick intent is kept, since receiveResult must get the intent the add screen started.
        Intent pick = AppDriver.nextStarted();
        Activity banks = AppDriver.start(pick);
        AppDriver.settle(500);
        AppDriver.touch(AppDriver.findText(AppDriver.view(banks, "bank_list"), "招商银行"));
        // The bank list's result is fed back to the add screen as if the list had returned to it.
        shadowOf(add).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("招商银行", text(add, "bank_select"));
        AppDriver.type(add, "card_username_edit", "林小果");
        AppDriver.type(add, "card_no_edit", "622588");
        AppDriver.tap(add, "bank_card_submit");
        AppDriver.settle(500);
        // A six-digit number is refused with a toast and the add screen stays open.
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        AppDriver.type(add, "card_no_edit", "6225880112233445");
        AppDriver.tap(add, "bank_card_submit");
        AppDriver.settle(500);
        assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());
        // After a successful add the screen finishes itself.
        assertTrue(add.isFinishing());

        // Opening again from settings loads the saved card from the server.
        Activity card = openBankCard(settings);
        assertEquals("持卡人：林小果", text(card, "card_username"));
        assertEquals("卡号：6225880112233445", text(card, "card_number"));
        AppDriver.tap(card, "bank_card_button"); // 修改银行卡
        Activity change = AppDriver.start(AppDriver.nextStarted());
        assertEquals("6225880112233445", text(change, "card_no_edit"));
        AppDriver.type(change, "card_no_edit", "6217000010002000300");
        AppDriver.tap(change, "bank_card_submit");
        AppDriver.settle(500);
        assertEquals("银行卡修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals("卡号：6217000010002000300", text(openBankCard(settings), "card_number"));
        // Still one card on the server after the change: changing replaces the card and does not
        // add a second one.
        assertEquals(1, ((List<?>) server.state().area("bankcards").get("10001")).size());
    }

    private static Activity openBankCard(Activity settings) throws Exception {
        AppDriver.tap(settings, "row3");
        Activity card = AppDriver.start(AppDriver.nextStarted());
        // Waits for the bank name, which shows only once the card has loaded.
        assertNotNull(AppDriver.waitText(card.getWindow().getDecorView(), "招商银行"));
        return card;
    }

    private static String text(Activity a, String id) {
        return ((TextView) AppDriver.view(a, id)).getText().toString();
    }
}

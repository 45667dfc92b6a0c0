/*
 * Runs the withdrawal flow against the stub API server: the member opens the balance, is refused
 * an empty amount and an amount above the balance, withdraws 10.00 with the wallet password, and
 * follows the success screen, the list and a row to the withdrawal's details. Server state is
 * checked for the new balance and the stored withdrawal, and an extra record is added to that
 * state to fill the list.
 */
package net.dravoza.app.cash;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.cash.gui.WithdrawalsActivity;
import net.dravoza.app.cash.gui.WithdrawalsInfoActivity;
import net.dravoza.app.cash.gui.WithdrawalsListActivity;
import net.dravoza.app.cash.gui.WithdrawalsSuccessActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.pay.gui.PayPasswordDialogActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WithdrawalsTest {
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
    public void memberWithdrawsFromBalanceAndSeesItInTheList() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // The wallet password is put straight into the server state, so the dialog accepts
        // "123456".
        server.state().area("wallet_password").put("10001", "123456"); // set before on the pay-password page
        // The fifth bottom tab holds the balance entry.
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(500);
        tapText(main.getWindow().getDecorView(), "我的余额");
        Activity cash = AppDriver.start(AppDriver.nextStarted());
        assertTrue(cash instanceof WithdrawalsActivity);
        assertNotNull(AppDriver.waitText(cash.getWindow().getDecorView(), "36.50"));
        assertEquals("36.50", text(cash, "withdrawals_money"));

        // empty amount: refused before any request
        AppDriver.tap(cash, "withdrawals_submit_btn");
        // An empty amount is refused with a toast before anything is sent.
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // above the balance: the stand-in's check refuses it and the app shows its message
        AppDriver.type(cash, "withdrawals_submit_input", "100");
        assertTrue(AppDriver.view(cash, "withdrawals_submit_btn").isEnabled());
        AppDriver.tap(cash, "withdrawals_submit_btn");
        AppDriver.settle(300);
        // An amount above the 36.50 balance is refused and its message shows in a dialog.
        assertTrue(dialogText().contains("可提现金额不足"));
        // Dismissed, so later dialog lookups do not find it.
        ShadowDialog.getLatestDialog().dismiss();

        AppDriver.type(cash, "withdrawals_submit_input", "10.00");
        AppDriver.tap(cash, "withdrawals_submit_btn");
        Activity pwd = AppDriver.start(AppDriver.nextStarted());
        assertTrue(pwd instanceof PayPasswordDialogActivity);
        View pad = AppDriver.view(pwd, "keyboard_pad");
        // The keypad's keys are found by their digit tags and pressed in order.
        for (char c : "123456".toCharArray()) pad.findViewWithTag(String.valueOf(c)).performClick();
        AppDriver.settle(500);
        Activity success = AppDriver.start(AppDriver.nextStarted());
        assertTrue(success instanceof WithdrawalsSuccessActivity);
        // 36.50 - 10.00 = 26.50 is what the server holds after the withdrawal.
        assertEquals("26.50", String.valueOf(server.state().area("wallet").get("10001")));
        @SuppressWarnings("unchecked")
        List<java.util.Map<String, Object>> cashouts = (List<java.util.Map<String, Object>>) server.state().area("cashouts").get("10001");
        assertEquals(1, cashouts.size());
        // The stored withdrawal number is checked against the intents that follow.
        String no = String.valueOf(cashouts.get(0).get("cashout_no"));

        AppDriver.tap(success, "withdrawals_success_detail");
        Intent infoIntent = AppDriver.nextStarted();
        // The detail screen gets the withdrawal number under "cash_no".
        assertEquals(no, infoIntent.getStringExtra("cash_no"));
        Activity info = AppDriver.start(infoIntent);
        assertTrue(info instanceof WithdrawalsInfoActivity);
        assertNotNull(AppDriver.waitText(info.getWindow().getDecorView(), "10.00"));
        assertEquals("10.00", text(info, "amount"));

        // the list, opened from the balance page's detail entry, shows the withdrawal and an earlier one
        cashouts.add(net.dravoza.stubs.api.Api.map("cashout_no", "C1", "money", "5.00", "status_txt", "已到账", "add_time", "2026-12-01 10:00"));
        Activity cash2 = AppDriver.start(new Intent(cash, WithdrawalsActivity.class));
        AppDriver.settle(300);
        AppDriver.tap(cash2, "balanceDetail");
        Activity list = AppDriver.start(AppDriver.nextStarted());
        assertTrue(list instanceof WithdrawalsListActivity);
        // The new withdrawal's status and the added record's status both appear.
        assertNotNull(AppDriver.waitText(list.getWindow().getDecorView(), "审核中"));
        assertNotNull(AppDriver.waitText(list.getWindow().getDecorView(), "已到账"));
        // its row opens the withdrawal's detail with the steps it went through
        tapText(list.getWindow().getDecorView(), "10.00");
        Intent rowInfo = AppDriver.nextStarted();
        assertEquals(no, rowInfo.getStringExtra("cash_no"));
        Activity steps = AppDriver.start(rowInfo);
        assertNotNull(AppDriver.waitText(steps.getWindow().getDecorView(), "平台审核中"));
    }

    private static String dialogText() {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // Shown texts only, depth-first, each followed by '|', so a contains check sees every
        // visible line.
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    private static String text(Activity a, String id) {
        return ((TextView) AppDriver.view(a, id)).getText().toString();
    }

    static void tapText(View root, String text) {
        View v = AppDriver.waitText(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("nothing clickable around " + text);
        v.performClick();
        // Waits so the tap's effects appear before the next check.
        AppDriver.settle(300);
    }
}

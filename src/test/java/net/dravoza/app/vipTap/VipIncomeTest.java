/*
 * Reads the commission income of VIP 13800000002 on several screens and checks that they agree
 * with the server's income records. It covers the total and the 7-day figure, the rows of the
 * commission list and a row's detail, and the share income list. It also covers the invite
 * records, including their lapsed-VIP filter, which must drop a fan whose VIP is still in force.
 */
package net.dravoza.app.vipTap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.vipTap.gui.CreditedActivity;
import net.dravoza.app.vipTap.gui.CreditedDetailActivity;
import net.dravoza.app.vipTap.gui.InviterRecordListActivity;
import net.dravoza.app.vipTap.gui.ShareIncomeListActivity;
import net.dravoza.app.vipTap.gui.NewVIPFansActivity;
import net.dravoza.app.vipTap.gui.ShareOrderActivity;
import net.dravoza.app.vipTap.gui.TutorDetailActivity;
import net.dravoza.app.vipTap.gui.VipAuthAgreementActivity;
import net.dravoza.app.vipTap.gui.VipIdentityAuthActivity;
import net.dravoza.app.vipTap.gui.VipSignSuccessActivity;
import net.dravoza.app.vipTap.gui.VipTeacherActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: commission income and invite records from the VIP tab. */
@RunWith(RobolectricTestRunner.class)
public class VipIncomeTest extends VipTapTestBase {
    @Test
    public void incomeAndInviteRecordsComeFromTheIncomeRecords() throws Exception {
        MainActivity main = vipTab("13800000002");
        Activity credited = open(main, "佣金明细");
        assertTrue(credited instanceof CreditedActivity);
        // 15.70 is the sum of the two rows checked below, 3.20 + 12.50.
        assertEquals("15.70", ((TextView) AppDriver.view(credited, "total_money")).getText().toString());
        assertEquals("3.20", ((TextView) AppDriver.view(credited, "item2Content")).getText().toString()); // 7 days: not the income of 12-01
        ((android.support.v7.widget.RecyclerView) AppDriver.view(credited, "mRecyclerView")).scrollToPosition(2);
        AppDriver.settle(300);
        String rows = texts(credited.getWindow().getDecorView()); // income/money_list: the commission rows, no day headers
        assertTrue(rows, shows(credited, "¥3.20") && shows(credited, "¥12.50") && !rows.contains("¥ |"));
        // Opening a row of the list leads to its detail screen.
        Activity detail = open(credited, "粉丝订单返佣");
        assertTrue(detail instanceof CreditedDetailActivity);
        // Opened from the tab again, not from the income screen.
        Activity shareIncome = open(main, "分享收益");
        assertTrue(shareIncome instanceof ShareIncomeListActivity);
        // The share income list shows the 7-day range, and the same 3.20 row must appear within
        // it.
        assertTrue(comesUp(shareIncome, "7天内"));
        assertTrue(texts(shareIncome.getWindow().getDecorView()), shows(shareIncome, "粉丝订单返佣") && shows(shareIncome, "¥3.20"));
        Activity invites = open(main, "邀请记录");
        assertTrue(invites instanceof InviterRecordListActivity);
        assertTrue(shows(invites, "果粉阿橙"));
        assertTrue(shows(invites, "12.50"));
        AppDriver.tap(invites, "inviter_label_select"); // the filter: only the lapsed VIPs, and 果粉阿橙's VIP is in force
        // The filter menu is a PopupWindow outside the activity's views, so its content is taken
        // from the application's shadow.
        View filter = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppDriver.touch(find(filter, "失效VIP"));
        // Polls up to 30 times, 100 each, until the filtered list drops 果粉阿橙.
        for (int i = 0; i < 30 && shows(invites, "果粉阿橙"); i++) AppDriver.settle(100);
        // The filter label changes to the chosen option.
        assertEquals("失效VIP", ((TextView) AppDriver.view(invites, "inviter_label_select")).getText().toString());
        assertFalse(shows(invites, "果粉阿橙"));
    }
}

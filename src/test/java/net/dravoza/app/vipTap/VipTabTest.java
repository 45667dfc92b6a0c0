/*
 * Two tests of the VIP tab for 13800000002, each after a fresh process. The first checks the
 * member's name and level, the money figure and the entry labels, and that 会员详情 opens a screen
 * mentioning VIP. The second finds one view of each of seven section classes in the tab and checks
 * that two of them draw the member's fans and income. It then clicks each section and checks the
 * class of the Intent that click starts.
 */
package net.dravoza.app.vipTap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.PersonalCenterTest;
import net.dravoza.app.vipTap.gui.CreditedActivity;
import net.dravoza.app.vipTap.gui.CreditedDetailActivity;
import net.dravoza.app.vipTap.gui.InviterRecordListActivity;
import net.dravoza.app.vipTap.gui.NewVIPFansActivity;
import net.dravoza.app.vipTap.gui.ShareOrderActivity;
import net.dravoza.app.vipTap.gui.TutorDetailActivity;
import net.dravoza.app.vipTap.gui.VipAuthAgreementActivity;
import net.dravoza.app.vipTap.gui.VipIdentityAuthActivity;
import net.dravoza.app.vipTap.gui.VipSignSuccessActivity;
import net.dravoza.app.vipTap.gui.VipTeacherActivity;
import net.dravoza.app.vipTap.view2.Item5View;
import net.dravoza.app.vipTap.view2.Item6View;
import net.dravoza.app.vipTap.view2.Item7View;
import net.dravoza.app.vipTap.view2.VipTabItem10View;
import net.dravoza.app.vipTap.view2.VipTabItem11View;
import net.dravoza.app.vipTap.view2.VipTabItem2View;
import net.dravoza.app.vipTap.view2.VipTabItem9View;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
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

/** Job 1: the VIP tab (third bottom tab) shows the member, the income and the entries of distribution/index_new. */
@RunWith(RobolectricTestRunner.class)
public class VipTabTest extends VipTapTestBase {
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @Test
    public void vipTabShowsTheMembersLevelIncomeAndEntries() throws Exception {
        MainActivity main = vipTab("13800000002");
        assertTrue(shows(main, "果友阿青"));
        assertTrue(shows(main, "超级VIP"));
        assertEquals("23.70", ((TextView) AppDriver.view(main, "vip_money")).getText().toString());
        assertTrue(shows(main, "待结算"));
        // Each entry label is passed as its own assertion message, so a failure names the missing
        // entry.
        for (String entry : new String[]{"我的粉丝", "推广订单", "邀请记录", "佣金明细", "身份认证"}) {
            assertTrue(entry, shows(main, entry));
        }
        assertTrue(shows(open(main, "会员详情"), "VIP"));
    }

    /** Every section kind of the tab draws with the member's fans and income, and a tap on each kind opens its link's screen. */
    @Test
    public void everySectionKindDrawsAndOpensItsLink() throws Exception {
        MainActivity main = vipTab("13800000002");
        View page = main.getWindow().getDecorView();
        // kinds, classes and opens share indexes, so entry i of each refers to the same section.
        View[] kinds = new View[7];
        Class<?>[] classes = {VipTabItem2View.class, Item5View.class, Item6View.class, Item7View.class, VipTabItem9View.class, VipTabItem10View.class, VipTabItem11View.class};
        for (int i = 0; i < classes.length; i++) {
            // Finds a view of the given class within the tab's window.
            kinds[i] = PersonalCenterTest.ofKind(page, classes[i]);
            assertNotNull(classes[i].getSimpleName(), kinds[i]);
        }
        // Index 5 is the VipTabItem10View section and index 4 the VipTabItem9View section.
        assertNotNull("fans of the member", find(kinds[5], "共2位粉丝"));
        assertNotNull("income of the member", find(kinds[4], "果粉小米 粉丝订单返佣"));
        // null at index 3 means the Item7View section is found but its click is not checked.
        String[] opens = {"NewVIPFansActivity", "QrCodeActivity", "QrCodeActivity", null, "IncomeActivity", "NewVIPFansActivity", "VipAuthAgreementActivity"};
        for (int i = 0; i < kinds.length; i++) {
            if (opens[i] == null) continue;
            kinds[i].performClick();
            // Matching by "." plus the simple name accepts the class in any package, so
            // QrCodeActivity matches whatever package it is in. Each click must start exactly one
            // Intent for nextStarted to return that click's Intent.
            assertTrue(opens[i], AppDriver.nextStarted().getComponent().getClassName().endsWith("." + opens[i]));
        }
    }
}

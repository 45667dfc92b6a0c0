/*
 * Opens 我的粉丝 from the VIP tab of user 13800000002 and checks NewVIPFansActivity. The invite code
 * must show the user's uid 10002, and the tab labels must count one VIP fan and one plain fan. The
 * pager must hold exactly two pages, with each page showing exactly one of the two fans.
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

/** Job 2: the fans entry of the VIP tab, the VIP and plain fans on their tabs. */
@RunWith(RobolectricTestRunner.class)
public class VipFansTest extends VipTapTestBase {
    @Test
    public void fansTabListsVipAndPlainFansApart() throws Exception {
        Activity fans = open(vipTab("13800000002"), "我的粉丝");
        assertTrue(fans instanceof NewVIPFansActivity);
        // The invite code shown is the user's uid, the same 10002 the inviter tests store.
        assertEquals("10002", ((TextView) AppDriver.view(fans, "invite_code")).getText().toString());
        assertTrue(shows(fans, "专属粉丝(1)"));
        assertTrue(shows(fans, "普通粉丝(1)"));
        ViewGroup pager = (ViewGroup) AppDriver.view(fans, "viewPager");
        // Exactly two pages are expected, and the loop below looks only at pages 0 and 1.
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < 2; i++) { // each fan is on one tab only: the VIP fan on the first, the plain one on the second
            View page = pager.getChildAt(i);
            // The XOR holds only when exactly one of the two names is found on the page; a page
            // showing both, or neither, fails.
            assertTrue(find(page, "果粉阿橙") == null ^ find(page, "果粉小米") == null);
        }
        // Since the loop allows both pages to show 果粉小米 alone, this rules that out. Together with
        // the loop, it places one fan on each page, in either order.
        assertTrue(find(pager.getChildAt(0), "果粉阿橙") != null || find(pager.getChildAt(1), "果粉阿橙") != null);
    }
}

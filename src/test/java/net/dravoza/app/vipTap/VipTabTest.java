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

/** Job 1: the VIP tab (third bottom tab) shows the member, the income and the entries of distribution/index_new. */
@RunWith(RobolectricTestRunner.class)
public class VipTabTest extends VipTapTestBase {
    @Test
    public void vipTabShowsTheMembersLevelIncomeAndEntries() throws Exception {
        MainActivity main = vipTab("13800000002");
        assertTrue(shows(main, "果友阿青"));
        assertTrue(shows(main, "超级VIP"));
        assertEquals("15.70", ((TextView) AppDriver.view(main, "vip_money")).getText().toString());
        assertTrue(shows(main, "待结算"));
        for (String entry : new String[]{"我的粉丝", "推广订单", "邀请记录", "佣金明细", "身份认证"}) {
            assertTrue(entry, shows(main, entry));
        }
        assertTrue(shows(open(main, "会员详情"), "VIP"));
    }
}

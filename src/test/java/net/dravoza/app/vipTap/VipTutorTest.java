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

/** Job 3: the tutor (the inviter) and the teacher page, reached from the VIP tab. */
@RunWith(RobolectricTestRunner.class)
public class VipTutorTest extends VipTapTestBase {
    @Test
    public void tutorsAreTheInviterChain() throws Exception {
        MainActivity main = vipTab("13800000004"); // a fan of 13800000002
        Activity teacher = open(main, "我的导师");
        assertTrue(teacher instanceof VipTeacherActivity);
        assertTrue(shows(teacher, "小果老师") || shows(teacher, "分享技巧"));
        Activity fans = open(main, "我的粉丝");
        AppDriver.tap(fans, "tutorTab");
        AppDriver.settle(800);
        Activity detail = open(fans, "果友阿青");
        assertTrue(detail instanceof TutorDetailActivity);
        assertTrue(shows(detail, "微信名：果友阿青"));
    }
}

/*
 * Runs one long scenario through the tutor parts of the VIP tab: the teacher page, the fans
 * screen's tutor tab, the inviter's detail page and WeChat card dialog, and the official tutor's
 * page. It then covers the official WeChat, customer service and member QR entries. UI steps are
 * mixed with direct server calls, e.g. the inviter's card is uploaded through
 * member/uploadweixinpic between two visits. Both screens and the server's user records are
 * checked. Each step relies on the ones before it: the fans screen stays open and is reused, and
 * the WeChat task check needs the save tap first.
 */
package net.dravoza.app.vipTap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.vipTap.gui.AddOfficialWeChatActivity;
import net.dravoza.app.vipTap.gui.CreditedActivity;
import net.dravoza.app.vipTap.gui.CreditedDetailActivity;
import net.dravoza.app.vipTap.gui.InviterRecordListActivity;
import net.dravoza.app.vipTap.gui.NewVIPFansActivity;
import net.dravoza.app.vipTap.gui.OfficTutorDetailActivity;
import net.dravoza.app.vipTap.gui.ShareOrderActivity;
import net.dravoza.app.vipTap.gui.QrCodeActivity;
import net.dravoza.app.vipTap.gui.TutorDetailActivity;
import net.dravoza.app.vipTap.gui.TutorQrCodeDialogActivity;
import net.dravoza.app.vipTap.gui.VipAuthAgreementActivity;
import net.dravoza.app.vipTap.gui.VipIdentityAuthActivity;
import net.dravoza.app.vipTap.gui.VipSignSuccessActivity;
import net.dravoza.app.vipTap.gui.VipTeacherActivity;
import net.dravoza.stubs.api.ApiRequest;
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

/** Job 3: the tutors (the inviter, the official tutor) with their WeChat cards, the teacher page and the service entries of the VIP tab. */
@RunWith(RobolectricTestRunner.class)
public class VipTutorTest extends VipTapTestBase {
    @Test
    public void tutorsAreTheInviterChain() throws Exception {
        MainActivity main = vipTab("13800000004"); // a fan of 13800000002
        Activity teacher = open(main, "我的导师");
        assertTrue(teacher instanceof VipTeacherActivity);
        // Either text passes, so the check does not depend on which part of the teacher page has
        // loaded first.
        assertTrue(shows(teacher, "小果老师") || shows(teacher, "分享技巧"));
        // This fans screen stays open for the rest of the test; later steps open its rows and
        // scroll its list.
        Activity fans = open(main, "我的粉丝");
        AppDriver.tap(fans, "tutorTab");
        // Switching to the tutor tab loads its list, hence the 800 ms settle before the check.
        AppDriver.settle(800);
        // The screen's texts are the failure message, so a missing flag shows what was there
        // instead.
        assertTrue(texts(fans.getWindow().getDecorView()), shows(fans, "金牌导师")); // the tutor's flags
        Activity detail = open(fans, "果友阿青");
        assertTrue(detail instanceof TutorDetailActivity);
        // The title text shows that the detail page was opened as the inviter's page.
        assertEquals("我的推荐人", ((com.base.ib.view.JPBaseTitle) AppDriver.view(detail, "mJPBaseTitle")).getCenterText().getText().toString());
        assertTrue(shows(detail, "微信名：果友阿青"));
        assertTrue(shows(detail, "分享达人"));
        AppDriver.tap(detail, "wxQrCode"); // the tutor has no card yet: nothing to save
        // The card dialog is an Activity of its own, so its recorded Intent is started by hand, as
        // open does but without the settle.
        Activity noCard = AppDriver.start(AppDriver.nextStarted());
        assertTrue(noCard instanceof TutorQrCodeDialogActivity);
        // With no card uploaded yet, the dialog's save button is disabled.
        assertFalse(AppDriver.view(noCard, "saveBtn").isEnabled());
        Map<String, String> card = new HashMap<>(); // the tutor uploads the WeChat card
        card.put("uid", "10002");
        // The sign comes from the server's own login for uid 10002, so the upload is made as the
        // tutor, not as the logged-in user.
        card.put("sign", server.state().login(user("10002")));
        card.put("pic", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        // Goes straight to the server, past the app, so only a newly opened detail page can see
        // the card.
        server.call(new ApiRequest(server, "POST", "member/uploadweixinpic", card));
        // A new detail page is opened so that it loads after the upload; the first one is left as
        // it was.
        Activity withCard = open(fans, "果友阿青");
        assertTrue(withCard instanceof TutorDetailActivity);
        AppDriver.tap(withCard, "wxQrCode");
        Activity qr = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(qr, "saveBtn");
        // Saving closes the dialog later, not at once; this waits up to 30 × 100 ms = 3 s for
        // isFinishing.
        for (int i = 0; i < 30 && !qr.isFinishing(); i++) AppDriver.settle(100);
        assertTrue("the saved card closes the dialog", qr.isFinishing());
        // The loop below climbs from the inviter's text to the row that is a direct child of the
        // RecyclerView, then scrolls the list by that row's height so that find, which sees only
        // shown views, can reach the next row.
        View inviterRow = find(fans.getWindow().getDecorView(), "果友阿青");
        while (!(inviterRow.getParent() instanceof android.support.v7.widget.RecyclerView)) inviterRow = (View) inviterRow.getParent();
        ((View) inviterRow.getParent()).scrollBy(0, inviterRow.getHeight()); // the official tutor's row below the inviter's
        Activity official = open(fans, "果园培训导师"); // the official tutor follows the inviter chain
        assertTrue(official instanceof OfficTutorDetailActivity);
        // comesUp waits up to 5 s for the WeChat id line, since the page loads over the network;
        // the second text is then checked once.
        assertTrue(texts(official.getWindow().getDecorView()), comesUp(official, "微信号：fruitmall_tutor") && shows(official, "官方培训导师"));
        // The avatar arrives later than the text: this waits up to 3 s for the ImageView to get a
        // drawable.
        for (int i = 0; i < 30 && ((ImageView) AppDriver.view(official, "avatar")).getDrawable() == null; i++) AppDriver.settle(100);
        assertNotNull("the official tutor's avatar", ((ImageView) AppDriver.view(official, "avatar")).getDrawable());
        // Back on the main screen, which is still on the VIP tab.
        Activity wx = open(main, "官方微信");
        assertTrue(wx instanceof AddOfficialWeChatActivity);
        // Waits up to 3 s for save to become enabled, since a tap on a disabled view does nothing.
        for (int i = 0; i < 30 && !AppDriver.view(wx, "save").isEnabled(); i++) AppDriver.settle(100);
        AppDriver.tap(wx, "save");
        AppDriver.settle(500);
        // The tap must set add_wx_task on uid 10004's record to the Integer 1; the int expected
        // value is boxed, so a Long or String 1 would not be equal.
        assertEquals(1, user("10004").get("add_wx_task"));
        // A second visit to the entry must show the completed-task text, which depends on the flag
        // just set.
        assertTrue(shows(open(main, "官方微信"), "已完成添加官方微信任务"));
        assertTrue(shows(open(main, "专属客服"), "果园客服"));
        Activity code = open(main, "我的二维码");
        assertTrue(code instanceof QrCodeActivity);
        // The same 3 s wait, here for the member QR picture.
        for (int i = 0; i < 30 && ((ImageView) AppDriver.view(code, "image")).getDrawable() == null; i++) AppDriver.settle(100);
        assertNotNull("the member QR code picture is shown", ((ImageView) AppDriver.view(code, "image")).getDrawable());
    }
}

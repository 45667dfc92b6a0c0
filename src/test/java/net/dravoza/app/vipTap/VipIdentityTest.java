/*
 * Two tests of identity certification for 13800000002, each starting from a fresh app process. The
 * first certifies from the VIP tab, reads the agreement page the WebView loaded, signs it, and
 * checks the server's user record after each step. The second opens the certification from the 我的
 * page and compares the shown name and ID number with that same record.
 */
package net.dravoza.app.vipTap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.PersonalCenterTest;
import net.dravoza.app.personalcenter.gui.VIPAuthenticationActivity;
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

/** Job 6: identity certification and the agreement, from the VIP tab; the certification from 我的. */
@RunWith(RobolectricTestRunner.class)
public class VipIdentityTest extends VipTapTestBase {
    @Before
    public void newProcess() throws Exception {
        // Runs before each test, so every test begins with a fresh launch.
        AppDriver.newProcess();
    }

    @Test
    public void identityIsCertifiedThenTheAgreementSigned() throws Exception {
        Activity auth = open(vipTab("13800000002"), "身份认证");
        assertTrue(auth instanceof VipIdentityAuthActivity);
        AppDriver.type(auth, "username_edit", "林青");
        AppDriver.type(auth, "cno_edit", "11010519900101123");
        assertFalse("17 characters are refused", AppDriver.view(auth, "indentify_submit").isEnabled());
        // Eighteen characters ending in X enable the button; no other lengths are tried.
        AppDriver.type(auth, "cno_edit", "11010519900101123X");
        assertTrue(AppDriver.view(auth, "indentify_submit").isEnabled());
        AppDriver.tap(auth, "indentify_submit");
        AppDriver.settle(500);
        // The server keeps the number exactly as typed.
        assertEquals("11010519900101123X", user("10002").get("cert_no"));
        // The agreement screen follows the submit and is started by hand from the queue.
        Activity agreement = AppDriver.start(AppDriver.nextStarted());
        assertTrue(agreement instanceof VipAuthAgreementActivity);
        AppDriver.settle(500);
        // The URL the WebView last loaded is read from its Robolectric shadow. It is then fetched
        // with java.net.URL, and a Scanner split on \A reads the whole stream as one token.
        String page = org.robolectric.Shadows.shadowOf((android.webkit.WebView) AppDriver.view(agreement, "webview_body")).getLastLoadedUrl();
        page = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("鲜果商城VIP会员服务协议")); // the agreement page of the setting's agreement_url
        // The record has no agreement_signed before the tap, and 1 after it.
        assertNull(user("10002").get("agreement_signed"));
        AppDriver.tap(agreement, "agreement_agree");
        AppDriver.settle(500);
        assertEquals(1, user("10002").get("agreement_signed"));
        Activity done = AppDriver.start(AppDriver.nextStarted());
        assertTrue(done instanceof VipSignSuccessActivity);
        // The certification screen is already finishing by the time the success screen is started.
        assertTrue(auth.isFinishing());
    }

    @Test
    public void certificationFromMineShowsTheNameAndIdNumberUnderTheirLabels() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        // Switches main to the 我的 page so its entries can be opened.
        PersonalCenterTest.openPersonalCenter(main);
        Activity cert = open(main, "会员认证");
        assertTrue(cert instanceof VIPAuthenticationActivity);
        assertTrue(texts(cert.getWindow().getDecorView()), shows(cert, "姓名") && shows(cert, "身份证号"));
        // Compared with the record's values whatever they are, so the check does not depend on
        // what the first test wrote.
        assertEquals(user("10002").get("cert_name"), ((TextView) AppDriver.view(cert, "username")).getText().toString());
        assertEquals(user("10002").get("cert_no"), ((TextView) AppDriver.view(cert, "cert_no")).getText().toString());
    }
}

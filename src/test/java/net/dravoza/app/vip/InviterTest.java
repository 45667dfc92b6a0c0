/*
 * Runs one flow for the new user with mobile 13800000005 against an ApiServer that is started once
 * for the class. The first run lands on the inviter entry screen. There the referee dialog rejects
 * an empty entry and an unknown mobile, then accepts 13800000002, and the submit is checked in the
 * server's user record. The same user then opens VipGoodsActivity and goes through
 * GetInviterActivity, and the test inspects the Intent that screen sends. Every later screen is
 * started from the queue of started Intents, so the taps must keep their order for each next() to
 * pick up the expected screen.
 */
package net.dravoza.app.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: a new user picks an inviter in the referee dialog; a member buying VIP types one. */
@RunWith(RobolectricTestRunner.class)
public class InviterTest {
    /**
     * Created before the test and stopped after it, so the server's state is not reset between
     * steps and later checks see earlier writes.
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
    public void newUserPicksInviterThenTypesOneBuyingVip() throws Exception {
        // firstRun returns the screen the first launch lands on. It is checked by simple class
        // name, so the test needs no import of that class.
        Activity reference = AppDriver.firstRun(server, "13800000005");
        assertEquals("UserReferenceActivity", reference.getClass().getSimpleName());
        VipSteps.assertShows(reference, "我没有推荐人");
        AppDriver.tap(reference, "user_reference_edit");
        Activity dialog = VipSteps.next();
        assertEquals("RefereeInputDialogActivity", dialog.getClass().getSimpleName());
        AppDriver.tap(dialog, "okButton");                       // empty: refused on the spot
        assertEquals("请填写正确的推荐人手机号码或邀请码", VipSteps.toast());
        AppDriver.type(dialog, "mobile_input", "13800000001");   // not a VIP: the stand-in refuses
        AppDriver.tap(dialog, "okButton");
        // Gives the lookup time to answer before the toast is read.
        AppDriver.settle(500);
        assertEquals("没有找到该推荐人", VipSteps.toast());
        // A refused lookup closes the dialog, which is why the edit field is tapped again below to
        // reopen it.
        assertTrue(dialog.isFinishing());

        AppDriver.tap(reference, "user_reference_edit");
        dialog = VipSteps.next();
        AppDriver.type(dialog, "mobile_input", "13800000002");
        AppDriver.tap(dialog, "okButton");
        AppDriver.settle(500);
        // The accepted inviter's name shows on the reference screen before anything is submitted.
        VipSteps.assertShows(reference, "果友阿青");
        AppDriver.tap(reference, "user_reference_submit");
        AppDriver.settle(500);
        // The inviter is stored as uid 10002, the invite code VipFansTest reads for mobile
        // 13800000002, not as the mobile typed.
        assertEquals("10002", server.state().userByMobile("13800000005").get("inviter"));

        // buying VIP: the goods that open VIP, then the inviter's mobile is typed
        Activity goods = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), net.dravoza.app.vip.gui.VipGoodsActivity.class));
        // Lets the goods load before their button is tapped.
        AppDriver.settle(800);
        AppDriver.tap(goods, "mOKButton");
        Activity get = VipSteps.next();
        assertEquals("GetInviterActivity", get.getClass().getSimpleName());
        AppDriver.tap(get, "mOKButton");
        // With the phone field empty, the tap only raises this toast and starts no screen.
        assertEquals("请输入推荐人手机号码", VipSteps.toast());
        AppDriver.type(get, "phoneEditText", "13800000002");
        AppDriver.tap(get, "mOKButton");
        AppDriver.settle(500);
        // A valid inviter leads to an Intent for a pay-only purchase of goods 5001. The inviter
        // extra is only required to be non-empty, not to equal any particular value.
        Intent buy = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.goodDetail.gui.GoodsDetailActivity", buy.getComponent().getClassName());
        assertEquals("5001", buy.getStringExtra("goods_id"));
        assertTrue(buy.getBooleanExtra("payOnly", false));
        assertTrue(buy.getStringExtra("inviter").length() > 0);
    }
}

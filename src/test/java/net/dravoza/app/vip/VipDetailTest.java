/*
 * Walks the VIP user 13800000002 through the VIP screens in one test, against an ApiServer shared
 * by the class. The VIP tab header opens the detail. A type-19 jump link opens the fans list,
 * where a plain fan is made VIP; the server's user record and a reopened list confirm the change.
 * The goods screen then refuses a purchase because the user is already VIP. Last, a fresh launch
 * is simulated by clearing StartManager's static instance, and the launch is followed until the
 * VIP notice dialog appears. Each step reads the screen started by the one before it, so the order
 * matters.
 */
package net.dravoza.app.vip;

import android.app.Activity;
import android.app.Application;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.vip.gui.GetInviterActivity;
import net.dravoza.app.vip.gui.OpenVipFansActivity;
import net.dravoza.app.vip.gui.VipDetailActivity;
import net.dravoza.app.vip.gui.VipGoodsActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: the VIP detail, opening VIP for a fan, the goods that open VIP, the notice at the next start. */
@RunWith(RobolectricTestRunner.class)
public class VipDetailTest {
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
    public void vipSeesDetailNoticeOpensVipForFanAndIsToldHeIsVip() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        // the VIP tab's header opens the VIP detail
        main.getBottomTabView().getLinearLayout().getChildAt(2).performClick();
        AppDriver.settle(1000);
        AppDriver.tap(main, "vip_info");
        Activity detail = VipSteps.next();
        assertTrue(detail instanceof VipDetailActivity);
        VipSteps.assertShows(detail, "果友阿青");

        // the shopper's fans list (jump type 19): a plain fan is opened as VIP
        Activity fans = VipSteps.openLink("dravoza://jump?type=19");
        VipSteps.assertShows(fans, "总粉丝2人");
        ((ViewPager) AppDriver.view(fans, "viewPager")).setCurrentItem(1); // the user swipes to all fans
        AppDriver.settle(800);
        VipSteps.tapRow(fans, "果粉小米");
        Activity open = VipSteps.next();
        assertTrue(open instanceof OpenVipFansActivity);
        VipSteps.assertShows(open, "VIP体验时间7天");
        AppDriver.tap(open, "openVip");
        AppDriver.settle(500);
        assertEquals("开通成功", VipSteps.toast());
        // The level is turned into a string, so the check holds whether the server stores it as a
        // number or as text; 2 is the level expected after opening.
        assertEquals("2", String.valueOf(server.state().user("10003").get("user_level")));
        Activity again = VipSteps.openLink("dravoza://jump?type=19");
        VipSteps.assertShows(again, "今日粉丝1人"); // 果粉小米 joined today
        again.finish();

        // the goods that open VIP: a VIP is told he is one already
        Application app = RuntimeEnvironment.getApplication();
        Activity goods = AppDriver.start(new Intent(app, VipGoodsActivity.class));
        AppDriver.settle(800);
        VipSteps.assertShows(goods, "烟台红富士苹果");
        AppDriver.tap(goods, "mOKButton");
        // For a user who is already VIP, only the toast is checked; no screen is started.
        assertEquals("您已经是vip了", VipSteps.toast());

        // the next start of the app (a new process: the start-up manager is new) shows the VIP notice once
        java.lang.reflect.Field manager = net.dravoza.app.start.manager.StartManager.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        // Follows the launch Intent through the screens it starts until VipDialogActivity comes
        // up, with 15000 as the limit passed to follow.
        Activity notice = AppDriver.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()),
                "net.dravoza.app.vip.gui.VipDialogActivity", 15000);
        assertEquals("VipDialogActivity", notice.getClass().getSimpleName());
        // The notice text is drawn in a Dialog's window, not in the activity's own view tree, so
        // the latest dialog's decor view is searched.
        assertTrue(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "你已有2位粉丝") != null);
    }
}

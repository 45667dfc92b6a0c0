/*
 * Checks that binding an inviter at first login gives the new user the inviter's coupons, under
 * Robolectric against a stub API server started once for the class at a tall screen size. After
 * the referrer is submitted, several screens are started; the test drains every started intent
 * until it finds the inviter-coupon screen, then checks its tip, the stored coupons and the
 * hand-off to the coupon list.
 */
package net.dravoza.app.shoppingcart;

import android.app.Activity;
import android.content.Intent;

import net.dravoza.app.coupon.gui.BindInviterCouponActivity;
import net.dravoza.app.coupon.gui.CouponActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class BindInviterCouponTest {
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
    public void bindingAnInviterGivesTheFansCouponsShownOnceThenInMyCoupons() throws Exception {
        // This user has no inviter yet, so firstRun ends on the referrer screen instead of the
        // main screen.
        Activity reference = AppDriver.firstRun(server, "13800000005"); // no inviter yet: the referrer screen
        AppDriver.type(reference, "user_reference_none_edit", "13800000002");
        AppDriver.tap(reference, "user_reference_submit");
        AppDriver.settle(800);
        // Submitting the referrer starts more than one screen, so only the inviter-coupon screen
        // is picked out of everything started.
        Intent bindIntent = null; // among the main tab and the new-user coupon, the inviter's coupons (coupon/fans_coupon_info)
        // Up to 20 rounds, each draining all started intents and then settling 200 ms, so the page
        // may arrive up to about four seconds of settling later; the loop stops once it is found.
        for (int i = 0; i < 20 && bindIntent == null; i++, AppDriver.settle(200)) {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (BindInviterCouponActivity.class.getName().equals(next.getComponent().getClassName())) bindIntent = next;
            }
        }
        assertNotNull("no inviter coupon page", bindIntent);
        Activity bind = AppDriver.start(bindIntent);
        assertEquals("好友送你2张优惠券，已放入你的账户", Steps.text(bind, "couponTips"));
        assertNotNull(AppDriver.waitText(bind.getWindow().getDecorView(), "新人专享券"));
        // The server stores the two coupons the tip announces under this user's received list.
        assertEquals(2, ((List<?>) server.state().area("coupon_received").get("10005")).size());

        AppDriver.tap(bind, "gotoNewPerson");
        // The button closes the coupon page and starts the coupon list, where a received coupon
        // must show.
        assertTrue(bind.isFinishing());
        Activity coupons = AppDriver.start(AppDriver.nextStarted());
        assertTrue(coupons instanceof CouponActivity);
        assertNotNull(AppDriver.waitText(coupons.getWindow().getDecorView(), "水果满减券"));
    }
}

/*
 * Logs in a new user whose first screen is the referrer screen, enters an inviter by mobile in a
 * dialog and submits. The test then drains every activity start the app made and keeps the
 * new-user coupon dialog's intent. It starts that dialog, checks the coupon amount and checks that
 * the stub recorded the inviter on the new user.
 */
package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.personalcenter.gui.NewUserCouponDialogActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewUserCouponTest {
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
    public void newUserBindingAnInviterIsShownTheNewUserCoupon() throws Exception {
        Activity reference = AppDriver.firstRun(server, "13800000005"); // a new user: the referrer screen
        AppDriver.tap(reference, "user_reference_edit");
        Activity dialog = AppDriver.start(AppDriver.nextStarted());
        // The inviter is entered by mobile, and the stub is expected to store that user's uid,
        // 10002, as the new user's inviter.
        AppDriver.type(dialog, "mobile_input", "13800000002");
        AppDriver.tap(dialog, "okButton");
        AppDriver.settle(500);
        AppDriver.tap(reference, "user_reference_submit");
        AppDriver.settle(500);

        // the app opens the main tab, the new-user coupon dialog and the inviter's coupon page
        Intent couponIntent = null;
        // Every started intent is taken off the queue and only the coupon dialog's is kept, so the
        // check holds whatever order the three screens start in; with no match couponIntent stays
        // null and the assertion fails.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (NewUserCouponDialogActivity.class.getName().equals(next.getComponent().getClassName())) couponIntent = next;
        }
        assertNotNull("no new-user coupon dialog", couponIntent);
        Activity coupon = AppDriver.start(couponIntent);
        assertEquals("10", ((TextView) AppDriver.view(coupon, "coupon_money")).getText().toString());
        assertEquals("10002", server.state().userByMobile("13800000005").get("inviter"));
    }
}

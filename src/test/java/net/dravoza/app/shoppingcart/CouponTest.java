package net.dravoza.app.shoppingcart;

import android.app.Activity;

import net.dravoza.app.coupon.gui.CouponActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.Api;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CouponTest {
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
    public void myCouponsListTheReceivedCoupon() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        server.state().area("coupon_received").put("10001", Api.list("c101")); // received before in the cart's coupon sheet
        Activity coupons = Steps.openFromPersonalCenter(main, "我的优惠券");
        assertTrue(coupons.getClass().getName(), coupons instanceof CouponActivity);
        AppDriver.settle(800);
        assertNotNull(Steps.waitText(coupons.getWindow().getDecorView(), "水果满减券"));
    }
}

/*
 * Pays an unpaid order, lets it expire and deletes it. Checkout uses the wallet with a preset pay
 * password, so the wallet balance drops to 0.00 and the rest stays unpaid. Paying from the list's
 * button reaches PaymentResultActivity, but the status remains 1. Zeroing the order's created time
 * makes the server treat the pay time as over. The reopened detail then deletes the order, which
 * must return the wallet part, leaving 36.50, and the coupon.
 */
package net.dravoza.app.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 1: an unpaid order is paid from the list (Alipay answers unpaid); closed when its pay time runs out, it gives back
 * its coupon and wallet part and is deleted from its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderPayDeleteTest {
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
    public void unpaidOrderIsPaidFromTheListAndDeletedOnceClosed() throws Exception {
        server.state().area("coupon_received").put("10001", Api.list("c102")); // received before in the cart's coupon sheet
        // This preset password must match the one passed to checkout, which types it on the pay
        // pad.
        server.state().area("wallet_password").put("10001", "123456"); // set before
        MainActivity main = OrderSteps.checkout(server, "123456");
        assertEquals("0.00", server.state().area("wallet").get("10001")); // the wallet paid its part, the rest is left to pay
        Activity list = OrderSteps.openOrders(main, "nopay");
        OrderSteps.tapText(OrderSteps.currentPage(list), "去付款");
        // The detail intent is kept so the same detail can be started again after the order's
        // state changes on the server.
        Intent detailIntent = AppDriver.nextStarted();
        Activity detail = AppDriver.start(detailIntent);
        AppDriver.settle(800);
        AppDriver.tap(detail, "goPay");
        Activity result = AppDriver.follow(AppDriver.nextStarted(), "net.dravoza.app.pay.gui.PaymentResultActivity", 3000);
        assertNotNull(AppDriver.screenText(OrderSteps.root(result)), AppDriver.waitText(OrderSteps.root(result), "支付未完成"));
        assertEquals(1, OrderSteps.status(server));

        OrderSteps.order(server).put("created", 0L); // the pay time runs out: the stand-in closes the order
        // Restarting from the kept intent makes the detail reload the order, which is now closed,
        // so it offers deletion.
        detail = AppDriver.start(detailIntent);
        AppDriver.settle(800);
        View screen = OrderSteps.root(detail);
        OrderSteps.tapText(screen, "删除订单");
        // Delete asks for confirmation; the settle lets the delete request return before the flags
        // and wallet are read.
        OrderSteps.dialogRoot().findViewById(net.dravoza.app.R.id.base_dialog_positive).performClick();
        AppDriver.settle(600);
        assertEquals(Boolean.TRUE, OrderSteps.order(server).get("deleted"));
        assertEquals("36.50", server.state().area("wallet").get("10001")); // closed, it gave back its wallet part and coupon, once
        assertEquals(Api.list("c102"), server.state().area("coupon_received").get("10001"));
        assertTrue(detail.isFinishing());
    }
}

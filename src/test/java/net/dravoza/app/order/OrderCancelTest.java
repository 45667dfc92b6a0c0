/*
 * Checks cancelling an unpaid order from the "nopay" list. Before checkout, coupon c102 is seeded
 * under key 10001 on the server, so the order's use of it shows as an empty list. After a reason
 * is chosen in the dialog, the status must be 0, the coupon list must be restored and the page
 * must show no orders. The closed order is then reached on the 全部 tab, and its detail must offer
 * deletion but no payment.
 */
package net.dravoza.app.order;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import net.dravoza.app.R;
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
import static org.junit.Assert.assertNull;

/** Job 1: the order list of unpaid orders shows the checked-out order; cancelling it with a reason closes it and gives its coupon back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderCancelTest {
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
    public void unpaidOrderIsListedAndCancelledWithAReason() throws Exception {
        server.state().area("coupon_received").put("10001", Api.list("c102")); // received before in the cart's coupon sheet
        MainActivity main = OrderSteps.checkout(server);
        assertEquals(Api.list(), server.state().area("coupon_received").get("10001")); // the order used it
        Activity list = OrderSteps.openOrders(main, "nopay");
        View page = OrderSteps.currentPage(list);
        assertNotNull(AppDriver.waitText(page, "烟台红富士苹果"));
        OrderSteps.tapText(page, "取消订单");
        View dialog = OrderSteps.dialogRoot();
        ListView reasons = (ListView) dialog.findViewById(R.id.list);
        // Selects the first reason row; position and id are both 0.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        OrderSteps.tapText(dialog, "确定");
        AppDriver.settle(800);
        assertEquals(0, OrderSteps.status(server));
        assertEquals(Api.list("c102"), server.state().area("coupon_received").get("10001")); // the coupon is given back
        assertNotNull(AppDriver.screenText(page), AppDriver.waitText(page, "暂无订单"));

        // the closed order's detail (from the 全部 tab) offers no payment
        ((android.support.v4.view.ViewPager) AppDriver.view(list, "viewPager")).setCurrentItem(0, false);
        // This first wait lets the 全部 page load its rows before the tap looks for the goods text.
        AppDriver.waitText(OrderSteps.currentPage(list), "烟台红富士苹果");
        OrderSteps.tapText(OrderSteps.currentPage(list), "烟台红富士苹果");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        View screen = OrderSteps.root(detail);
        assertNotNull(AppDriver.screenText(screen), AppDriver.waitText(screen, "删除订单"));
        // findText is used instead of waitText because the text is expected to be absent, and it
        // returns null when it is.
        assertNull(AppDriver.findText(screen, "去付款"));
    }
}

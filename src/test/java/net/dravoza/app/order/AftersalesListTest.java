/*
 * Drives the personal centre's after-sales entry against an ApiServer that is started once for the
 * class and stopped after it. The single test checks out an order through OrderSteps and marks it
 * paid directly on the server. It then opens the entry, switches to the "申请售后" tab and expects the
 * goods row there, whose apply button must start OrderDetailActivity.
 */
package net.dravoza.app.order;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 5: the after-sales entry's 申请售后 tab lists the goods of paid orders with their apply button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AftersalesListTest {
    /**
     * Every test in the class shares this server, so state written by one test stays visible to
     * the next.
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
    public void afterSalesEntryListsThePaidOrdersGoods() throws Exception {
        MainActivity main = OrderSteps.checkout(server);
        // Writing status 2 straight into the server's order map is what moves the order under the
        // apply tab; the payment UI is never used here.
        OrderSteps.order(server).put("status", 2); // paid
        Activity list = OrderSteps.openOrders(main, "aftersale");
        assertEquals("net.dravoza.app.aftersales.gui.AftersalesListActivity", list.getClass().getName());
        AppDriver.touch(AppDriver.findText(AppDriver.view(list, "mTabLayout"), "申请售后"));
        View page = OrderSteps.currentPage(list);
        assertNotNull(AppDriver.screenText(page), AppDriver.waitText(page, "烟台红富士苹果"));
        AppDriver.touch(AppDriver.waitText(page, "申请售后"));
        assertEquals("net.dravoza.app.order.gui.OrderDetailActivity", AppDriver.nextStarted().getComponent().getClassName());
    }
}

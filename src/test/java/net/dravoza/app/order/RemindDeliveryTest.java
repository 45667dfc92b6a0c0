/*
 * Drives the app against the stub ApiServer through one order: checkout, then the stub's order set
 * to status 2, then the "nodelivery" order list. Tapping the list's remind button must flag the
 * order as urged on the server and show the confirmation toast. A second remind from the order
 * detail's bottom bar must get the already-reminded toast, so the flag the first tap stored is the
 * state both screens share.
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

/** Job 1: a paid order is listed to ship; the seller is reminded from the list, once (its detail offers it too). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class RemindDeliveryTest {
    /**
     * One stub server serves the whole class: it is started once before any test and stopped after
     * all of them.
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
    public void paidOrderIsListedToShipAndTheSellerIsRemindedOnce() throws Exception {
        MainActivity main = OrderSteps.checkout(server);
        // The status is changed in the stub's own order map before the list is opened, so the
        // list's first request already sees the order as paid.
        OrderSteps.order(server).put("status", 2); // paid
        Activity list = OrderSteps.openOrders(main, "nodelivery");
        View page = OrderSteps.currentPage(list);
        assertNotNull(AppDriver.waitText(page, "烟台红富士苹果"));
        OrderSteps.tapText(page, "提醒发货");
        AppDriver.settle(800);
        // Settling first lets the remind request reach the stub, and the urged flag it stores is
        // why the later tap in the detail gets the refusal toast.
        assertEquals(Boolean.TRUE, OrderSteps.order(server).get("urged"));
        assertEquals("已提醒商家尽快发货", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        OrderSteps.tapText(page, "烟台红富士苹果"); // the order's detail offers it in its bottom bar too
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        OrderSteps.tapText(AppDriver.view(detail, "mOrderDetailBottomView"), "提醒发货");
        AppDriver.settle(800);
        assertEquals("已经提醒过商家了，请耐心等待", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}

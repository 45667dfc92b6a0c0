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

/** Job 2: an order row opens the order detail with its amounts; receipt of a shipped order is confirmed there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderDetailTest {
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
    public void orderRowOpensTheDetailWithItsAmountsAndReceiptIsConfirmedThere() throws Exception {
        MainActivity main = OrderSteps.checkout(server);
        OrderSteps.order(server).put("status", 3); // the seller ships it
        Activity list = OrderSteps.openOrders(main, "transport");
        OrderSteps.tapText(OrderSteps.currentPage(list), "烟台红富士苹果");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        View screen = OrderSteps.root(detail);
        assertNotNull(AppDriver.screenText(screen), AppDriver.waitText(screen, "商品金额"));
        assertNotNull(AppDriver.waitText(screen, String.valueOf(OrderSteps.order(server).get("order_no"))));
        OrderSteps.tapText(screen, "确认收货");
        OrderSteps.tapText(OrderSteps.dialogRoot(), "确定");
        AppDriver.settle(800);
        assertEquals(4, OrderSteps.status(server));
    }
}

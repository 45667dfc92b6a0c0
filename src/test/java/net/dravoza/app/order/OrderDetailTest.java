/*
 * Checks the order detail reached from the order list for a shipped order. The detail is drawn
 * into an off-screen bitmap, so a failure while drawing fails the test. Its amount label and the
 * server's order number must then be on screen. Confirming receipt through the dialog must move
 * the server status from 3 to 4.
 */
package net.dravoza.app.order;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/** Job 2: an order row (on the strip's 全部 tab) opens the order detail, which draws, with its amounts; receipt of a shipped order is confirmed there. */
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
        // The list was opened from the "transport" entry; switching to the 全部 tab checks that the
        // row there also opens the detail.
        AppDriver.touch(AppDriver.findText(AppDriver.view(list, "mTabLayout"), "全部"));
        AppDriver.touch(AppDriver.waitText(OrderSteps.currentPage(list), "烟台红富士苹果"));
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        View screen = OrderSteps.root(detail);
        // Draws the decor view into an ARGB_8888 bitmap of its own size, which runs the draw pass,
        // so exceptions thrown while drawing surface here.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull(AppDriver.screenText(screen), AppDriver.waitText(screen, "商品金额"));
        assertNotNull(AppDriver.waitText(screen, String.valueOf(OrderSteps.order(server).get("order_no"))));
        AppDriver.touch(AppDriver.waitText(screen, "确认收货"));
        // Receipt is only confirmed through the dialog's 确定, and the settle lets the request reach
        // the server before the status is read.
        OrderSteps.tapText(OrderSteps.dialogRoot(), "确定");
        AppDriver.settle(800);
        assertEquals(4, OrderSteps.status(server));
    }
}

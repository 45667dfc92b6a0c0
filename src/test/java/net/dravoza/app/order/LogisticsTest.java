/*
 * Opens the logistics screens directly by intent, each with the extra key its activity reads and
 * the order number of a checked-out order. The one test moves that order from paid to shipped on
 * the server. While the order is paid, the parcels screen offers a single urge, and the test
 * checks both the server flag and the disabled button. Once shipped, the same screen lists parcel
 * traces and opens a parcel's goods page. Finally, the single-parcel page shows the order number
 * and its shipped state.
 */
package net.dravoza.app.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.logistics.gui.LogisticsActivity;
import net.dravoza.app.logistics.gui.MultdexExpressActivity;
import net.dravoza.app.logistics.gui.PackageInfoActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Job 4: nothing in the app opens the logistics screens (no jump type, no caller), so they are started by the
 * extras their own code reads: the parcels of an order (orderNum), urging a paid order, a parcel's goods, and the
 * single-parcel page (content = order number).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class LogisticsTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Puts one string extra under the given key and waits 800 ms so the screen's request can
     * return before the caller reads it.
     */
    private static Activity open(Class<? extends Activity> cls, String key, String orderNo) throws Exception {
        Activity a = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, orderNo));
        AppDriver.settle(800);
        return a;
    }

    @Test
    public void parcelsAreShownAndAPaidOrderIsUrgedOnce() throws Exception {
        OrderSteps.checkout(server);
        String orderNo = String.valueOf(OrderSteps.order(server).get("order_no"));
        OrderSteps.order(server).put("status", 2); // paid, not shipped
        // At status 2 this screen shows the waiting-for-shipment view instead of parcels.
        Activity waiting = open(MultdexExpressActivity.class, "orderNum", orderNo);
        assertNotNull(AppDriver.waitText(OrderSteps.root(waiting), "以下商品等待发货"));
        AppDriver.tap(waiting, "urge_deliver");
        AppDriver.settle(600);
        assertEquals(Boolean.TRUE, OrderSteps.order(server).get("urged"));
        TextView urge = (TextView) AppDriver.view(waiting, "urge_deliver");
        assertEquals("已提醒发货", urge.getText().toString());
        // After one urge the button text changes and the button is disabled, so the same order
        // cannot be urged a second time.
        assertFalse(urge.isEnabled());

        OrderSteps.order(server).put("status", 3); // shipped
        // A new instance is started after the status change, so it loads the shipped parcels
        // rather than the waiting view.
        Activity parcels = open(MultdexExpressActivity.class, "orderNum", orderNo);
        View screen = OrderSteps.root(parcels);
        assertNotNull(AppDriver.screenText(screen), AppDriver.waitText(screen, "快递包裹1"));
        assertNotNull(AppDriver.waitText(screen, "包裹已到达分拣中心"));
        // the parcel folded, opened, folded and opened again stays open
        for (int i = 0; i < 4; i++) AppDriver.tap(parcels, "logistics_header");
        assertEquals(View.VISIBLE, AppDriver.view(parcels, "logistics_traces").getVisibility());
        AppDriver.tap(parcels, "logistics_goods");
        Activity goods = AppDriver.start(AppDriver.nextStarted());
        assertEquals(PackageInfoActivity.class, goods.getClass());
        assertNotNull(AppDriver.waitText(OrderSteps.root(goods), "快递包裹1"));

        Activity single = open(LogisticsActivity.class, "content", orderNo);
        assertNotNull(AppDriver.screenText(OrderSteps.root(single)), AppDriver.waitText(OrderSteps.root(single), "订单号：" + orderNo));
        assertNotNull(AppDriver.waitText(OrderSteps.root(single), "商家已发货"));
    }
}

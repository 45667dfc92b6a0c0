/*
 * Exercises the chat's order features against the servers that ImChatTest starts. It picks an
 * order through the "+" menu and checks that the order card reaches both the chat view and the IM
 * server's history. It then opens the logistics and after-sales panels. Orders are written
 * straight into the API server's orders area before a panel opens, so the panel's requests see
 * them. The last part adds enough orders to need a second page, then checks that scrolling loads
 * new rows without repeating any.
 */
package net.dravoza.app.im;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.base.ib.view.RefreshListView;

import net.dravoza.app.R;
import net.dravoza.app.im.gui.IMActivity;
import net.dravoza.app.im.gui.IMOrderListActivity;
import net.dravoza.app.im.gui.IMOrdersActivity;
import net.dravoza.app.im.gui.IMSaleAfterOrderListActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.order.bean.OrderItemBean;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Picking an order to send into the chat, and the chat's order and after-sales panels. */
@RunWith(RobolectricTestRunner.class)
public class ImOrderPickTest {
    /**
     * Reuses ImChatTest's server setup, so the chat opens exactly as it does in those tests.
     */
    @BeforeClass
    public static void startServers() {
        ImChatTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ImChatTest.stopServers();
    }

    @Test
    public void pickAnOrderAndOpenTheOrderPanels() throws Exception {
        IMActivity chat = ImChatTest.openChat();

        // "+" then "发送订单": the picker lists the user's orders from api/getOrder
        AppDriver.tap(chat, "im_more");
        GridView grid = (GridView) AppDriver.view(chat, "add_more_container");
        // performItemClick needs a view, a position and an id; the adapter builds the view for the
        // grid's third cell, which is the one that starts the order picker.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        Activity picker = AppDriver.start(AppDriver.nextStarted());
        assertTrue(picker instanceof IMOrderListActivity);
        ImChatTest.shows(picker, "5斤装 80mm");
        ImChatTest.tapText(picker, "烟台红富士苹果");
        assertTrue("the picker closes", picker.isFinishing());

        // the order card is in the chat and with the stand-in, which answers about it
        ImChatTest.showsCard(chat, "order", "订单号: D20261201001");
        // The IM server answers the order card with an interlocution card that names the same
        // order number.
        ImChatTest.showsCard(chat, "interlocution", "已收到您的订单 D20261201001");
        List<Map<String, Object>> h = ImChatTest.history();
        boolean sent = false;
        for (Map<String, Object> m : h) {
            if ("order".equals(m.get("msgType")) && String.valueOf(m.get("msgContent")).contains("D20261201001")) sent = true;
        }
        assertTrue("order card kept by the IM stand-in", sent);

        // the bar over the input opens the logistics and after-sales panels; the first lists the shipped orders
        Map<String, Object> line = new java.util.HashMap<>();
        line.put("title", "赣南脐橙 礼盒");
        line.put("num", "1");
        // A new order for user 10001 with status 3, which the logistics panel is expected to show
        // as 待收货; its goods list is a fresh mutable list.
        Map<String, Object> shipped = new java.util.HashMap<>();
        shipped.put("uid", "10001");
        shipped.put("order_no", "D20261214888");
        shipped.put("status", 3);
        shipped.put("created", System.currentTimeMillis());
        shipped.put("goods", new java.util.ArrayList<>(java.util.Collections.singletonList(line)));
        @SuppressWarnings("unchecked")
        List<Object> all = (List<Object>) ImChatTest.server.state().area("orders").computeIfAbsent("list", k -> new java.util.ArrayList<>());
        all.add(shipped);
        AppDriver.tap(chat, "checkLogistics");
        Activity orders = AppDriver.start(AppDriver.nextStarted());
        assertTrue(orders instanceof IMOrdersActivity);
        ImChatTest.shows(orders, "查询物流");
        View panel = orders.getWindow().getDecorView();
        assertNotNull(AppDriver.screenText(panel), AppDriver.waitText(panel, "待收货")); // the shipped order's row
        // For this status the row must offer no cancel action.
        assertNull(AppDriver.screenText(panel), AppDriver.findText(panel, "取消订单")); // it can no longer be cancelled
        AppDriver.tap(chat, "refrundSaleAfter");
        Activity after = AppDriver.start(AppDriver.nextStarted());
        assertTrue(after instanceof IMSaleAfterOrderListActivity);
        ImChatTest.shows(after, "可申请售后的商品");

        // the logistics panel pages 10 orders at a time: scrolled to its end it brings page 2, not page 1 again
        java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Adds eleven more orders, i from 10 to 20, each a minute apart with its own number and
        // goods; with ten rows a page, the list now holds more orders than one page.
        for (int i = 10; i <= 20; i++) {
            Map<String, Object> pear = new java.util.HashMap<>(line);
            pear.put("title", "库尔勒香梨 " + i);
            // The copy keeps the user and status of the order above; only the number, time and
            // goods are replaced.
            Map<String, Object> more = new java.util.HashMap<>(shipped);
            more.put("order_no", "D202612200" + i);
            more.put("created", minute.parse("2026-12-20 08:" + i).getTime());
            more.put("goods", new java.util.ArrayList<>(java.util.Collections.singletonList(pear)));
            all.add(more);
        }
        AppDriver.tap(chat, "checkLogistics");
        Activity logistics = AppDriver.start(AppDriver.nextStarted());
        View screen = logistics.getWindow().getDecorView();
        assertNotNull(AppDriver.screenText(screen), AppDriver.waitText(screen, "待收货"));
        RefreshListView list = (RefreshListView) AppDriver.view(logistics, "mListView");
        // Scrolls to the last order row up to five times, 500 ms apart, and stops once the
        // minute-20 order's time is on screen; reaching the end is what makes the list ask for the
        // next page.
        for (int i = 0; i < 5 && AppDriver.findText(screen, "2026-12-20 08:20") == null; i++) {
            // getCount includes header and footer views, so subtracting the footers and one gives
            // the position of the last order row.
            list.setSelection(list.getCount() - list.getFooterViewsCount() - 1); // the user scrolls to the last order
            AppDriver.settle(500);
        }
        assertNotNull(AppDriver.screenText(screen), AppDriver.findText(screen, "下单时间 : 2026-12-20 08:20")); // the last order, on page 2
        List<String> listed = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Binds each row between the headers and footers and reads the OrderItemBean the
            // adapter tagged on mMainLayout, which gives the row's order number.
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.mMainLayout); // each row holds its order
            listed.add(((OrderItemBean) row.getTag(R.id.mMainLayout)).getInfo().getOrder_no());
        }
        // The set of order numbers is as large as the list only if page 2 did not bring page 1's
        // orders back.
        assertEquals("no order twice: " + listed, new java.util.HashSet<>(listed).size(), listed.size());
        assertTrue(listed.toString(), listed.contains("D20261214888") && listed.contains("D20261220020"));
    }
}

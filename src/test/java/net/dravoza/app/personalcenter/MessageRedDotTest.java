/*
 * Seeds the stub's order area with three orders for uid 10001 before the app first runs. It then
 * opens the personal centre and reads the count badges of its order entries and the message badge.
 * Each entry's badge counts the seeded orders of its status, and an entry with no orders keeps its
 * badge hidden.
 */
package net.dravoza.app.personalcenter;

import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageRedDotTest {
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
     * Builds the smallest order map the stub lists: an order number, the owner uid 10001 and a
     * status, with LinkedHashMap keeping the keys in insertion order.
     */
    private static Map<String, Object> order(String no, int status) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("order_no", no);
        o.put("uid", "10001");
        o.put("status", status);
        return o;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void orderEntriesShowTheCountsOfTheUsersOrdersAndNoUnreadBadge() throws Exception {
        // the user has two unpaid orders and one on its way (the order area's state)
        List<Object> orders = (List<Object>) server.state().area("orders").computeIfAbsent("list", k -> new ArrayList<>());
        orders.add(order("D1", 1));
        orders.add(order("D2", 1));
        orders.add(order("D3", 3));
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        View page = PersonalCenterTest.openPersonalCenter(main);
        AppDriver.settle(500);

        // The two orders of status 1 give "2" on the unpaid entry and the one of status 3 gives
        // "1" on the transport entry; no order falls under nodelivery, so its badge is hidden and
        // reads as "".
        assertEquals("2", badge(page, "nopay"));
        assertEquals("1", badge(page, "transport"));
        assertEquals("", badge(page, "nodelivery"));
        assertEquals(View.GONE, page.findViewById(R.id.messageNumber).getVisibility());
    }

    /** The number shown on an order entry, "" when its badge is hidden. */
    private static String badge(View page, String item) {
        // Each entry is found by its tag and holds its own R.id.number, so the lookup under that
        // entry cannot pick up another entry's number.
        TextView number = (TextView) page.findViewWithTag(item).findViewById(R.id.number);
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : "";
    }
}

/*
 * Runs the reminder flow for a pre-sale goods, then checks RemindManager directly. The first test
 * opens the goods from the home's second time tab and adds it to the cart with a reminder through
 * the SKU dialog. It checks the toast, the button text and the server's "cart" and "cart_reminds"
 * areas. It then sees the goods in the cart and cancels the reminder with the remove box ticked,
 * so both server entries are emptied. The second test needs no UI: it shows reminders sharing a
 * start time are told apart by goods id.
 */
package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.goodDetail.helper.RemindManager;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A pre-sale goods of the home's second time tab: add to cart and remind me, see it, cancel the reminder with the goods. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRemindTest {
    /**
     * Shared by both tests. newProcess before each one resets the app, not the server.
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

    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> cart() {
        return (List<Map<String, Object>>) ((Map<String, Object>) server.state().area("cart").get("carts")).get("10001");
    }

    @Test
    public void preSaleGoodsIsRemindedInTheCartThenCancelledWithIt() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        // Lets the home screen load its tabs before the time tab's text is looked for.
        AppDriver.settle(1000);
        Screens.tapText(main.getWindow().getDecorView(), "明日预告");
        AppDriver.settle(800);
        assertTrue(Screens.listShows(AppDriver.view(main, "mRecyclerView"), "阳光玫瑰葡萄 预售"));
        Activity detail = Screens.openDetail(main, "阳光玫瑰葡萄 预售");
        TextView state = (TextView) AppDriver.view(detail, "state");
        // For a pre-sale goods the state button offers cart-plus-reminder instead of a plain add
        // to cart.
        assertEquals("加入购物车并提醒我", state.getText().toString());

        state.performClick(); // the SKU picker, then the goods goes into the cart and a reminder is set
        AppDriver.settle(300);
        View sku = Screens.dialogView(detail, "sku_dialog");
        Screens.tapId(sku, "okButton"); // its one size is chosen already
        AppDriver.settle(1000);
        // One tap has two effects: the goods goes into the cart and a reminder is set, which the
        // button then offers to cancel.
        assertEquals("添加购物车成功，宝贝开抢前3分钟会提醒您", ShadowToast.getTextOfLatestToast());
        assertEquals("取消提醒", state.getText().toString());
        // String.valueOf compares sku_id whether the server stored it as a number or a string.
        assertEquals("50051", String.valueOf(cart().get(0).get("sku_id")));
        assertEquals(Collections.singletonList("5005"), server.state().area("cart_reminds").get("10001"));

        AppDriver.view(detail, "shoppingCartLayout").performClick(); // the cart lists it as a goods about to go on sale
        Activity cartScreen = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(1000);
        // The cart lists the goods under its about-to-go-on-sale state.
        assertTrue(Screens.listShows(cartScreen.getWindow().getDecorView(), "即将开抢"));
        // Finishing the cart brings the detail back to the front, so the same state view can be
        // clicked again.
        cartScreen.finish();
        AppDriver.settle(300);

        state.performClick(); // cancelling asks first; ticked, the goods leaves the cart too
        AppDriver.settle(300);
        // The confirmation dialog is taken from ShadowDialog, which holds the most recent dialog
        // shown.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Ticking remove_goods before confirming is what also takes the goods out of the cart.
        Screens.tapId(dialog, "remove_goods");
        Screens.tapText(dialog, "确定");
        AppDriver.settle(1000);
        assertEquals("已从购物车移除", ShadowToast.getTextOfLatestToast());
        assertEquals("加入购物车并提醒我", state.getText().toString());
        assertTrue(cart().isEmpty());
        // The uid's reminder list is left on the server but emptied.
        assertEquals(Collections.emptyList(), server.state().area("cart_reminds").get("10001"));
    }

    @Test
    public void aReminderIsOnlyForItsOwnGoods() throws Exception {
        long startTime = 1900000000L; // two goods go on sale at the same time
        // Ids 5005, "500" and 5 share a start time and a prefix. A lookup for "500" must not match
        // 5005 just because 5005 starts with it.
        RemindManager.addRemind(startTime, "阳光玫瑰葡萄 预售", "5005");
        assertFalse("goods 500 was never reminded", RemindManager.isRemind(startTime, "500"));
        RemindManager.addRemind(startTime, "海南金煌芒", "5");
        // Cancelling goods 5 must clear only its own entry and leave 5005 in place, even though
        // 5005 contains the character 5.
        RemindManager.cancelRemind(startTime, "5");
        assertFalse(RemindManager.isRemind(startTime, "5"));
        assertTrue("goods 5005 keeps its reminder", RemindManager.isRemind(startTime, "5005"));
    }
}

/*
 * Drives one user through cart checkout on Robolectric against a stub ApiServer that is started
 * once for the class. Two lines go into the cart, and the cart's checkout opens
 * OrderConfirmActivity, where the default address, goods, coupon discount and amount are checked.
 * The test then swaps the shipping address through AddressSelectActivity, delivering its result
 * back to the confirm screen by hand, and submits the order. Payment ends unfinished on
 * PaymentResultActivity. Server state then shows the cart emptied, one unpaid order with the
 * chosen address and amount, and the received coupon gone.
 */
package net.dravoza.app.shoppingcart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.dravoza.app.R;
import net.dravoza.app.address.gui.AddressSelectActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity;
import net.dravoza.app.pay.gui.PaymentResultActivity;
import net.dravoza.stubs.api.Api;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderConfirmTest {
    /**
     * Lives for the whole class: the test writes into its state areas to seed data and reads them
     * back to check what the app sent.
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
    public void cartCheckoutConfirmsAndCreatesTheOrderThenAlipayLeavesItUnpaid() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // "10001" is the key every state area uses for this user in these tests: cart, addresses,
        // coupons and wallet alike.
        server.state().area("coupon_received").put("10001", Api.list("c102")); // received before in the cart's coupon sheet
        Steps.addToCart("50011", "5001", "2");
        Steps.addToCart("50021", "5002", "1");
        View cart = Steps.openCart(main);
        Steps.tapText(cart, "结算(2)");
        // The checkout tap only records an intent, so the test checks its target class and then
        // starts the activity itself.
        Intent confirmIntent = AppDriver.nextStarted();
        assertEquals(OrderConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        Activity confirm = AppDriver.start(confirmIntent);
        AppDriver.settle(800);
        View page = confirm.getWindow().getDecorView();
        assertEquals("林小果", Steps.text(confirm, "address_name"));
        assertNotNull(AppDriver.waitText(page, "烟台红富士苹果"));
        assertNotNull(AppDriver.waitText(page, "海南金煌芒"));
        assertEquals("-\u00a55.00", Steps.text(confirm, "coupon_desc")); // settle/coupon: the received coupon applies
        // The same figure must come back as the stored order's pay_amount "80.60", so the shown
        // amount and the created order agree.
        assertEquals("\u00a580.60", Steps.text(confirm, "pay_amount"));

        // ship to another of the user's addresses, chosen on AddressSelectActivity
        server.state().area("addresses").put("10001", Api.list(
                ((List<?>) server.state().area("addresses").get("10001")).get(0),
                Api.map("id", "3101", "username", "王小梨", "mobile", "13900000009", "province", "江苏省", "city", "南京市",
                        "town", "鼓楼区", "addr", "中山路 8 号", "is_default", 0)));
        // The address list was replaced before the select screen opens, so its load returns the
        // original first address plus the new one with id 3101.
        AppDriver.tap(confirm, "order_confirm_addressView");
        Intent pick = AppDriver.nextStarted();
        Activity select = AppDriver.start(pick);
        assertTrue(select instanceof AddressSelectActivity);
        AppDriver.settle(600);
        View rows = AppDriver.view(select, "address_list"), row = AppDriver.waitText(rows, "王小梨");
        while (row.getParent() != rows) row = (View) row.getParent();
        row.findViewById(R.id.address_select).performClick(); // the row's select box picks it
        assertTrue(select.isFinishing());
        // The finished select screen's result is not routed back automatically, so its code and
        // intent are handed to confirm against the same intent that started it.
        shadowOf(confirm).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        AppDriver.settle(300);
        assertEquals("王小梨", Steps.text(confirm, "address_name"));

        AppDriver.tap(confirm, "orderconfirm_bottom_gopay");
        AppDriver.settle(1000);
        Activity result = AppDriver.follow(AppDriver.nextStarted(), PaymentResultActivity.class.getName(), 3000);
        assertTrue(result instanceof PaymentResultActivity);
        assertNotNull(AppDriver.waitText(result.getWindow().getDecorView(), "支付未完成"));
        // Creating the order already cleared the cart, even though payment did not complete.
        assertEquals(0, Steps.cartLines(server).size());
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> orders = (List<Map<String, Object>>) server.state().area("orders").get("list");
        assertEquals(1, orders.size());
        assertEquals("80.60", orders.get(0).get("pay_amount"));
        // The order carries the address picked on the select screen, not the default shown first.
        assertEquals("3101", ((Map<?, ?>) orders.get(0).get("address")).get("id"));
        assertEquals(1, ((Number) orders.get(0).get("status")).intValue()); // unpaid
        assertEquals(Api.list(), server.state().area("coupon_received").get("10001")); // the coupon is used
    }
}

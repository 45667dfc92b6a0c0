/*
 * Tests the goods detail's specification picker, the dialog tagged "sku_dialog", against the
 * ApiServer. The first test refuses an empty choice, then picks a combination and raises the
 * count. It checks the cart line the server stored and the detail's summary and badge, then
 * follows buy-now to the order-confirm Intent. The second test checks a flash-sale goods and the
 * toasts for counts past the sale quantity and past the stock. Each test gets a fresh app process,
 * while one server and its state serve the whole class.
 */
package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SkuSelectTest {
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
        // Restarts the app before each test; the server's state is not reset.
        AppDriver.newProcess();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sizeAndColourChosenThenAddedToCartAndBoughtNow() throws Exception {
        Activity detail = Screens.openDetailFromHome(server, "烟台红富士苹果");
        AppDriver.tap(detail, "addShoppingCart");
        View sku = Screens.dialogView(detail, "sku_dialog");

        Screens.tapId(sku, "okButton"); // nothing chosen: refused, the picker stays
        assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
        assertTrue(sku.isShown());

        Screens.tapText(sku, "10斤装");
        Screens.tapText(sku, "80mm");
        assertTrue(Screens.shows(sku, "库存：120"));
        Screens.tapId(sku, "jp_shoppingbag_sku_up");
        // Two up-taps from the starting count of 1 give the 3 asserted below.
        Screens.tapId(sku, "jp_shoppingbag_sku_up");
        assertEquals("3", ((TextView) sku.findViewById(net.dravoza.app.R.id.jp_shoppingbag_sku_count)).getText().toString());
        Screens.tapId(sku, "okButton");
        AppDriver.settle(1000);

        // Cart lines are read under the user key "10001".
        List<Map<String, Object>> lines = (List<Map<String, Object>>) ((Map<String, Object>) server.state().area("cart").get("carts")).get("10001");
        assertEquals(1, lines.size());
        // The chosen combination maps to sku 50012, with num 3 from the two up-taps.
        assertEquals("50012", String.valueOf(lines.get(0).get("sku_id")));
        assertEquals("3", String.valueOf(lines.get(0).get("num")));
        assertEquals("已选择 10斤装、80mm", ((TextView) AppDriver.view(detail, "skuSetting")).getText().toString());
        // The badge shows 1 while the line's num is 3, so it counts cart lines, not pieces.
        assertEquals("the cart's badge beside its word", "1", ((TextView) AppDriver.view(detail, "number")).getText().toString());
        assertTrue(Screens.shows(AppDriver.view(detail, "shoppingCartLayout"), "购物车"));

        AppDriver.tap(detail, "pay"); // the picker opens with the last choice; OK goes to order confirm
        Screens.tapId(Screens.dialogView(detail, "sku_dialog"), "okButton");
        Intent confirm = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.ordercomfirm.gui.OrderConfirmActivity", confirm.getComponent().getClassName());
        // goods_info is JSON text in which sku_id and num are quoted strings.
        assertTrue(confirm.getStringExtra("goods_info").contains("\"sku_id\":\"50012\""));
        assertTrue(confirm.getStringExtra("goods_info").contains("\"num\":\"3\""));
    }

    @Test
    public void flashSaleGoodsShowsItsSaleAndThePickerTellsItsLimits() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        assertTrue(Screens.listShows(AppDriver.view(main, "mRecyclerView"), "海南金煌芒")); // scrolled to it
        Activity detail = Screens.openDetail(main, "海南金煌芒");
        assertTrue(Screens.shows(detail.getWindow().getDecorView(), "限时抢购"));
        assertEquals("¥19.90", ((TextView) AppDriver.view(detail, "cprice")).getText().toString());
        AppDriver.tap(detail, "addShoppingCart");
        View sku = Screens.dialogView(detail, "sku_dialog");
        Screens.tapText(sku, "3斤");
        Screens.tapId(sku, "jp_shoppingbag_sku_up");
        Screens.tapId(sku, "jp_shoppingbag_sku_up"); // past the 2 of the flash sale
        assertEquals("超出抢购库存2件，超出部分按原价购买", ShadowToast.getTextOfLatestToast());
        View up = sku.findViewById(net.dravoza.app.R.id.jp_shoppingbag_sku_up);
        // The count is 3 here; 77 clicks reach the stock of 80 and the 78th is refused with the
        // toast asserted below.
        for (int i = 3; i <= 80; i++) up.performClick(); // up to the stock, then once more
        assertEquals("该规格最多可购买80件", ShadowToast.getTextOfLatestToast());
    }
}

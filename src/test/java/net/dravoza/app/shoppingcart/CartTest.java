/*
 * Exercises the shopping cart tab under Robolectric against a stub API server, using a tall screen
 * so long lists are laid out in full. Each cart action in the UI is checked twice: on the stored
 * cart lines or server areas it changed, and on the cart's totals, checkout count and the tab
 * badge. The first test builds a three-line cart and walks quantity change, unselect, move to
 * favourites, edit-mode delete, coupon receipt and the per-order limit; the second opens a seeded
 * cart to check its grouped sections and re-choosing a spec that is no longer sold. userLines and
 * line read the server's cart state directly.
 */
package net.dravoza.app.shoppingcart;

import android.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.shoppingcart.gui.HTGoodsListActvity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CartTest {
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

    @Test
    public void cartListsChangesSelectsMovesDeletesAndTheTabBadgeFollows() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // The badge is the number view inside the fourth bottom tab, which is the cart.
        TextView badge = (TextView) main.getBottomTabView().getLinearLayout().getChildAt(3).findViewById(R.id.numberTextView);
        assertTrue("no badge on an empty cart", !badge.isShown());
        Steps.addToCart("50011", "5001", "2");
        Steps.addToCart("50021", "5002", "1");
        Steps.addToCart("50041", "5004", "1");
        // The badge counts cart lines, not pieces: 2 + 1 + 1 = 4 pieces but 3 lines.
        assertEquals("3", badge.getText().toString());

        View cart = Steps.openCart(main);
        assertNotNull(AppDriver.waitText(cart, "烟台红富士苹果"));
        // Two apples, one mango and one strawberry line total ¥134.60, and all three lines start
        // selected.
        assertEquals("合计 \u00a5134.60", Steps.text(cart, R.id.totalCount));
        assertEquals("结算(3)", Steps.text(cart, R.id.payTextView));
        View recommended = AppDriver.waitText(cart, "赣南脐橙"); // a recommended goods without a corner shows no flag
        while (recommended.findViewById(R.id.flag) == null) recommended = (View) recommended.getParent();
        // The walk up from the text stops at the first ancestor that contains a flag view, so the
        // flag checked belongs to that recommended goods.
        assertEquals(View.GONE, recommended.findViewById(R.id.flag).getVisibility());

        // one more mango: cart/number
        Steps.row(cart, "海南金煌芒", R.id.mainLayout).findViewById(R.id.jp_shoppingbag_sku_up).performClick();
        AppDriver.settle(800);
        assertEquals(2, ((Number) line("50021").get("num")).intValue());
        assertEquals("2", Steps.text(Steps.row(cart, "海南金煌芒", R.id.mainLayout), R.id.jp_shoppingbag_sku_count));
        // One more mango raises the total by ¥25.80, from 134.60 to 160.40, the price of one
        // mango.
        assertEquals("合计 \u00a5160.40", Steps.text(cart, R.id.totalCount));

        // unselect the apples: cart/selected
        Steps.row(cart, "烟台红富士苹果", R.id.mainLayout).findViewById(R.id.item_select).performClick();
        AppDriver.settle(800);
        assertEquals(0, ((Number) line("50011").get("selected")).intValue());
        // Unselecting the apples drops the checkout count from 3 to 2 while the line stays in the
        // cart.
        assertEquals("结算(2)", Steps.text(cart, R.id.payTextView));

        // long press the strawberries, move them to favourites: cart/move
        Steps.row(cart, "丹东草莓", R.id.mainLayout).performLongClick();
        AppDriver.settle(300);
        Steps.tapInDialog("移入收藏");
        AppDriver.settle(800);
        assertEquals(2, Steps.cartLines(server).size());
        // Favourites are stored by goods id, so the moved strawberry line (sku 50041) appears as
        // 5004; the cart then has 2 lines and the badge follows.
        assertEquals("[5004]", String.valueOf(server.state().area("cart_favorites").get("10001")));
        assertEquals("2", badge.getText().toString());

        // edit, choose the mango, delete after confirming: cart/del
        Steps.tapText(cart, "编辑");
        Steps.row(cart, "海南金煌芒", R.id.mainLayout).findViewById(R.id.item_select).performClick();
        AppDriver.settle(300);
        // In edit mode the bottom bar's delete acts only on the chosen mango line, and only after
        // the confirm dialog.
        Steps.tapText(cart.findViewById(R.id.mBottomPayView), "删除");
        assertTrue(Steps.dialogText().contains("确认要删除吗"));
        Steps.tapInDialog("确定");
        AppDriver.settle(800);
        assertEquals(1, Steps.cartLines(server).size());
        assertEquals("50011", String.valueOf(Steps.cartLines(server).get(0).get("sku_id")));
        assertEquals("1", badge.getText().toString());
        // The spec text is looked for because the mango's name still appears in the
        // recommendations below the cart.
        assertTrue(AppDriver.findText(cart, "规格3斤") == null); // the mango line is gone (it stays in the recommend flow)

        // coupons to get (cart/coupon_lists), one received (goods/receive_coupon)
        Steps.tapText(cart, "完成");
        Steps.tapText(cart, "领券");
        // The coupon sheet is a DialogFragment tagged "getCoupon", so its texts are searched in
        // its dialog window, not in the cart view.
        DialogFragment coupons = (DialogFragment) main.getFragmentManager().findFragmentByTag("getCoupon");
        View sheet = coupons.getDialog().getWindow().getDecorView();
        assertNotNull(AppDriver.waitText(sheet, "水果满减券"));
        Steps.tapText(sheet, "立即领取");
        AppDriver.settle(600);
        assertEquals(1, ((List<?>) server.state().area("coupon_received").get("10001")).size());
        assertNotNull(AppDriver.waitText(sheet, "已领取"));
        coupons.dismiss();
        AppDriver.settle(300);

        // over the per-order limit of 10: the checkout is refused with a tip that opens the excess goods (cart/excessgoods)
        Steps.addToCart("50011", "5001", "8");
        Steps.row(cart, "烟台红富士苹果", R.id.mainLayout).findViewById(R.id.item_select).performClick();
        AppDriver.settle(800); // cart/selected, then the list reloads with 10
        Steps.row(cart, "烟台红富士苹果", R.id.mainLayout).findViewById(R.id.jp_shoppingbag_sku_up).performClick();
        AppDriver.settle(800);
        Steps.tapText(cart, "结算(1)");
        Steps.tapText(cart, "超出单笔限购");
        android.app.Activity excess = AppDriver.start(AppDriver.nextStarted());
        assertTrue(excess instanceof HTGoodsListActvity);
        AppDriver.settle(800);
        assertNotNull(AppDriver.waitText(excess.getWindow().getDecorView(), "超出限购的商品"));
        assertNotNull(AppDriver.waitText(excess.getWindow().getDecorView(), "x11"));
    }

    @Test
    public void goodsOfTheSeedCartShowUnderTheirKinds() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        View cart = Steps.openCart(main);
        assertNotNull(AppDriver.waitText(cart, "烟台红富士苹果"));
        String rows = AppDriver.screenText(cart);
        // Each expectation is a run of consecutive texts in screen order; the activity head says
        // 62.20 short of 99, so that group's selected goods add up to 36.80.
        assertTrue(rows, rows.contains("|去凑单|满减 满99减10，还差62.20元|越南红心火龙果|")); // an activity's goods under its head
        assertTrue(rows, rows.contains("|即将开抢|即将开抢|阳光玫瑰葡萄 预售|")); // the pre-sale tab over its goods
        assertTrue(rows, rows.contains("|失效宝贝(1)|清空失效商品|移入收藏|库尔勒香梨|规格5斤装 |已抢光|")); // sold out: invalid

        // the spec gone is chosen again: the new sku replaces the line
        Steps.tapText(Steps.row(cart, "云南蓝莓", R.id.mainLayout), "重选");
        AppDriver.settle(600);
        // The spec dialog is a DialogFragment tagged "sku_dialog"; only the spec still on sale is
        // offered.
        View sku = ((DialogFragment) main.getFragmentManager().findFragmentByTag("sku_dialog")).getDialog().getWindow().getDecorView();
        assertNotNull(AppDriver.findText(sku, "125g×4盒")); // the spec still sold
        Steps.tapText(sku, "确定");
        AppDriver.settle(800);
        // Confirming a new spec replaces the line on the server: the new sku 62022 is present and
        // the old 62021 is gone, instead of both existing side by side.
        assertTrue(String.valueOf(userLines("10002")), String.valueOf(userLines("10002")).contains("sku_id=62022"));
        assertTrue(!String.valueOf(userLines("10002")).contains("sku_id=62021"));

        // the activity head opens the activity's goods
        Steps.tapText(cart, "去凑单");
        android.app.Activity list = AppDriver.start(AppDriver.nextStarted());
        assertNotNull(AppDriver.waitText(list.getWindow().getDecorView(), "越南红心火龙果"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> userLines(String uid) {
        return (List<Map<String, Object>>) ((Map<String, Object>) server.state().area("cart").get("carts")).get(uid);
    }

    /**
     * Finds the stored cart line for a sku id, comparing as strings since the stored id's type is
     * not fixed; a missing line fails the test with its id instead of returning null.
     */
    private static Map<String, Object> line(String skuId) {
        for (Map<String, Object> l : Steps.cartLines(server)) if (skuId.equals(String.valueOf(l.get("sku_id")))) return l;
        throw new AssertionError("no line " + skuId);
    }
}

package net.dravoza.app.order;

import android.app.Activity;

import net.dravoza.app.aftersales.gui.AftersalesRefundActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: from the order detail's after-sales button the user picks a type and a reason, is refused an amount above the
 * limit and a return without proof, adds a photo from the gallery and submits the return. Fruit goods refunded ask
 * the share of damaged goods and send its amount; a missing-goods (漏发) application shows its goods and is sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AftersalesApplyTest {
    private static ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer(); // each test its own server, its own orders and applications
        // Run after the server starts, so the app statics point at this test's Application before
        // any screen opens.
        AppDriver.newProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void returnIsAppliedForWithAnAmountWithinTheLimitAndAPhoto() throws Exception {
        MainActivity main = OrderSteps.checkout(server);
        OrderSteps.order(server).put("status", 3); // shipped
        Activity list = OrderSteps.openOrders(main, "transport");
        OrderSteps.tapText(OrderSteps.currentPage(list), "烟台红富士苹果");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        Activity form = OrderSteps.applyForm(detail, "退货退款", 1); // 商品质量问题
        assertEquals(AftersalesRefundActivity.class, form.getClass());
        // The order's goods amount is what the form shows as the most that can be asked.
        String most = OrderSteps.order(server).get("goods_amount").toString(); // the one goods line's amount
        assertEquals(most, textOf(form, "sgrealprice"));
        java.math.BigDecimal limit = new java.math.BigDecimal(most);
        // Example: with a limit of 29.90 the field gets "30.90", which it refuses and puts back to
        // the limit.
        AppDriver.type(form, "sgrealprice", limit.add(java.math.BigDecimal.ONE).toPlainString()); // the field undoes it
        assertEquals("申请退款金额不能大于实付款金额", ShadowToast.getTextOfLatestToast());
        assertEquals(most, textOf(form, "sgrealprice"));
        // Cleared so the next assertion can only pass on a new toast from the submit.
        ShadowToast.reset();
        // Example: 29.90 + 0.05 gives "29.95", which the field keeps.
        AppDriver.type(form, "sgrealprice", limit.add(new java.math.BigDecimal("0.05")).toPlainString()); // the submit refuses it
        AppDriver.tap(form, "apply_text");
        assertEquals("申请退款金额不能大于实付款金额", ShadowToast.getTextOfLatestToast());
        AppDriver.type(form, "sgrealprice", "10");
        AppDriver.type(form, "explain_edit", "苹果有磕伤");
        AppDriver.tap(form, "apply_text");
        assertEquals("请上传凭证", ShadowToast.getTextOfLatestToast());

        OrderSteps.addPhoto(form);
        assertEquals(1, server.state().area("proofs").size());
        android.widget.AdapterView<?> grid = (android.widget.AdapterView<?>) AppDriver.view(form, "grid"); // the photo and the add tile are 72dp
        // Child 0 is the uploaded photo, child 1 the add tile; both must be 72dp high, e.g. 144 px
        // at density 2.
        for (int i = 0; i < 2; i++) {
            assertEquals(Math.round(72 * form.getResources().getDisplayMetrics().density),
                    grid.getChildAt(i).findViewById(net.dravoza.app.R.id.aftersales_image).getHeight());
        }
        android.widget.ImageView tile = (android.widget.ImageView) grid.getChildAt(0).findViewById(net.dravoza.app.R.id.aftersales_image);
        assertNotNull("the uploaded proof shows on the form", tile.getDrawable());

        AppDriver.tap(form, "apply_text");
        AppDriver.settle(800);
        List<Map<String, Object>> refunds = (List<Map<String, Object>>) server.state().area("refunds").get("list");
        assertEquals(1, refunds.size());
        assertEquals("2", refunds.get(0).get("type"));
        assertEquals("商品质量问题", refunds.get(0).get("reason"));
        // Typed "10" is sent with two decimals as "10.00".
        assertEquals("10.00", refunds.get(0).get("money"));
        assertEquals(1, ((List<?>) refunds.get(0).get("pics")).size());
        assertTrue(form.isFinishing());
    }

    /** The shipped order's goods line: its detail, then the application form of the type and reason. */
    private static Activity shippedForm(String type, int reason) throws Exception {
        MainActivity main = OrderSteps.checkout(server);
        OrderSteps.order(server).put("status", 3);
        Activity list = OrderSteps.openOrders(main, "transport");
        OrderSteps.tapText(OrderSteps.currentPage(list), "烟台红富士苹果");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        return OrderSteps.applyForm(detail, type, reason);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> newestRefund() {
        // Each test's own server holds only the one application it sent, so the first entry is
        // that one.
        return ((List<Map<String, Object>>) server.state().area("refunds").get("list")).get(0);
    }

    @Test
    public void fruitRefundAsksTheDamagedShareAndSendsItsAmount() throws Exception {
        Activity form = shippedForm("仅退款", 2); // 规格与描述不符
        assertTrue(AppDriver.view(form, "after_sales_percent").isShown());
        assertFalse("the amount comes from the share", AppDriver.view(form, "sgrealprice").isEnabled());
        java.math.BigDecimal most = new java.math.BigDecimal(OrderSteps.order(server).get("goods_amount").toString());
        OrderSteps.tapText(OrderSteps.root(form), "30%");
        AppDriver.tap(form, "apply_text");
        AppDriver.settle(800);
        assertEquals("1", newestRefund().get("type"));
        // The expected money is the goods amount times 0.3, rounded half up to two places.
        // Example: 19.95 × 0.3 = 5.985, sent as "5.99".
        assertEquals(most.multiply(new java.math.BigDecimal("0.3")).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString(), newestRefund().get("money"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void missingGoodsApplicationShowsTheGoodsAndIsSent() throws Exception {
        Activity form = shippedForm("漏发", 0); // 商品少发漏发
        assertTrue(AppDriver.view(form, "afterSaleGoodsView").isShown());
        // For this type the explanation and the share picker are hidden, and only the goods view
        // shows.
        assertFalse(AppDriver.view(form, "aftersales_explain").isShown());
        assertFalse(AppDriver.view(form, "after_sales_percent").isShown());
        OrderSteps.addPhoto(form);
        // Typed as "29.90", so the money must arrive unchanged.
        AppDriver.type(form, "sgrealprice", "29.90");
        AppDriver.tap(form, "apply_text");
        AppDriver.settle(800);
        assertEquals("4", newestRefund().get("type"));
        assertEquals("商品少发漏发", newestRefund().get("reason"));
        assertEquals("29.90", newestRefund().get("money"));
        assertTrue(form.isFinishing());
    }

    private static String textOf(Activity a, String id) {
        return ((android.widget.TextView) AppDriver.view(a, id)).getText().toString();
    }
}

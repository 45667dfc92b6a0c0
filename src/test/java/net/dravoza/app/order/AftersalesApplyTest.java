package net.dravoza.app.order;

import android.app.Activity;

import net.dravoza.app.aftersales.gui.AftersalesRefundActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 6: from the order detail's after-sales button the user picks a type and a reason, is refused an amount above the
 * limit and a return without proof, adds a photo from the gallery and submits the return.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AftersalesApplyTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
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
        String most = OrderSteps.order(server).get("goods_amount").toString(); // the one goods line's amount
        assertEquals(most, textOf(form, "sgrealprice"));
        java.math.BigDecimal limit = new java.math.BigDecimal(most);
        AppDriver.type(form, "sgrealprice", limit.add(java.math.BigDecimal.ONE).toPlainString()); // the field undoes it
        assertEquals("申请退款金额不能大于实付款金额", ShadowToast.getTextOfLatestToast());
        assertEquals(most, textOf(form, "sgrealprice"));
        ShadowToast.reset();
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
        assertEquals("10.00", refunds.get(0).get("money"));
        assertEquals(1, ((List<?>) refunds.get(0).get("pics")).size());
        assertTrue(form.isFinishing());
    }

    private static String textOf(Activity a, String id) {
        return ((android.widget.TextView) AppDriver.view(a, id)).getText().toString();
    }
}

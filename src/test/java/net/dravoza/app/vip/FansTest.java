/*
 * Walks a VIP through the fan screens that deep links open by type. The fan list and the shopper
 * page each open a fan's detail from a row. The fans page shows fan flags, a disabled one in grey,
 * and opens a fan page with paid-order figures, category suggestions and contact rows. A link
 * carrying an order number opens that fan's order. The order placed at the start is the one the
 * last link opens, and saving a fan's QR card runs only after the storage permission is granted.
 */
package net.dravoza.app.vip;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: a VIP looks at his fans, one fan's detail and a fan's order. */
@RunWith(RobolectricTestRunner.class)
public class FansTest {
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
    public void vipOpensFanDetailsAndFanOrder() throws Exception {
        AppDriver.firstRun(server, "13800000002");
        // The order the type=40 link at the end opens by its number.
        VipSteps.placeOrder(server, "10004", "D20261214555");
        Activity list = VipSteps.openLink("dravoza://jump?type=14");
        assertEquals("FansListActivity", list.getClass().getSimpleName());
        VipSteps.tapRow(list, "果粉阿橙"); // its rows are the VIP fans, each opening the fan
        assertEquals("FansDetailActivity", VipSteps.next().getClass().getSimpleName());

        Activity shopper = VipSteps.openLink("dravoza://jump?type=19"); // its first page: the VIP fans
        VipSteps.tapRow(shopper, "果粉阿橙");
        Activity detail = VipSteps.next();
        assertEquals("FansDetailActivity", detail.getClass().getSimpleName());
        VipSteps.assertShows(detail, "果粉阿橙");
        VipSteps.assertShows(detail, "成为VIP时间");

        Activity fans = VipSteps.openLink("dravoza://jump?type=34");
        VipSteps.assertShows(fans, "复购达人"); // the fans' flags, a disabled one grey
        // The colour is compared as the packed ARGB int that getCurrentTextColor returns;
        // 0xFF999999 is opaque grey.
        assertEquals(0xFF999999, ((TextView) AppDriver.findText(fans.getWindow().getDecorView(), "未复购")).getCurrentTextColor());
        VipSteps.tapRow(fans, "果粉阿橙");
        Activity fan = VipSteps.next();
        // Granted on the application before the dialog's save is tapped, since that save writes to
        // external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver.tap(fan, "erFlag"); // the fan's WeChat card, saved from the QR dialog
        AppDriver.settle(1000);
        // The save button is found by resource id in the latest dialog; if the QR dialog did not
        // open this fails with a NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(net.dravoza.app.R.id.save).performClick();
        AppDriver.settle(300);
        // The toast text is also the failure message, so a failed save shows what was said
        // instead.
        assertTrue(VipSteps.toast(), VipSteps.toast().startsWith("图片保存成功"));
        assertEquals("NewFansDetailActivity", fan.getClass().getSimpleName());
        VipSteps.assertShows(fan, "12.50");
        VipSteps.assertShows(fan, "贡献收益(元)"); // the fan's paid orders, each figure over its label
        assertEquals("1", ((TextView) AppDriver.view(fan, "buy_count")).getText().toString());
        assertEquals("29.90", ((TextView) AppDriver.view(fan, "view_count")).getText().toString());
        VipSteps.assertShows(fan, "购买金额(元)");
        VipSteps.assertShows(fan, "柑橘苹果"); // the category of 烟台红富士苹果, and its best seller not yet bought
        VipSteps.assertShows(fan, "库尔勒香梨");
        VipSteps.assertShows(fan, "手机号");
        assertTrue(!VipSteps.shows(fan, "累计学习时间")); // no study time: its row is hidden, label and all

        // The content parameter is JSON naming the order, with its quotes escaped inside the Java
        // string.
        Activity order = VipSteps.openLink("dravoza://jump?type=40&content={\"order_no\":\"D20261214555\"}");
        assertEquals("FansOrderDetailActivity", order.getClass().getSimpleName());
        VipSteps.assertShows(order, "烟台红富士苹果");
    }
}

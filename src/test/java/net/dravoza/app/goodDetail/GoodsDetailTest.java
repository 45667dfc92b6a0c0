/*
 * Drives the goods detail screen against the test API server and reads that server's state back.
 * It opens a goods from home and checks the price, sales, comment count, buttons and description
 * page. It then receives a coupon from the coupon dialog and finds that coupon offered on the
 * goods' share board. Every step depends on the goods, comments and coupon data seeded on the
 * server, which is shared by the whole class.
 */
package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import net.dravoza.app.goodDetail.gui.GoodsDetailActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    /**
     * Started once before the test and stopped after it, so whatever the steps write to the server
     * stays there for the later checks.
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
    public void homeGoodsOpensDetailAndACouponIsReceived() throws Exception {
        Activity detail = Screens.openDetailFromHome(server, "烟台红富士苹果");
        assertTrue(detail instanceof GoodsDetailActivity);
        View screen = detail.getWindow().getDecorView();
        assertEquals("¥29.90", ((TextView) AppDriver.view(detail, "cprice")).getText().toString());
        assertTrue(Screens.shows(screen, "已售320件"));
        assertTrue("seeded comments counted", Screens.shows(screen, "商品评价(2)"));
        assertTrue(Screens.shows(screen, "苹果很脆很甜"));
        assertEquals("加入购物车", ((TextView) AppDriver.view(detail, "addShoppingCart")).getText().toString());
        assertEquals("立即购买", ((TextView) AppDriver.view(detail, "pay")).getText().toString());
        // the description area loads the goods' own page: its text and pictures
        String page = null;
        // Polls up to six times, 500 ms apart, because the WebView exists only once the
        // description fragment has been added; the loop ends as soon as a URL has been loaded.
        for (int i = 0; i < 6 && page == null; i++) { // the description fragment loads its page once it is added
            WebView web = Screens.find(AppDriver.view(detail, "h5DetailLayout"), WebView.class);
            page = web == null ? null : shadowOf(web).getLastLoadedUrl();
            if (page == null) AppDriver.settle(500);
        }
        // Reads the loaded page over the network as one token: the \A delimiter matches only at
        // the start of input, so next() returns the whole stream.
        page = new java.util.Scanner(new java.net.URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("脆甜多汁，产地直发") && page.contains(server.baseUrl() + "pic/goods/5001_2.png"));

        AppDriver.tap(detail, "couponInfo");
        View coupons = Screens.dialogView(detail, "fragment_bottom_dialog");
        assertTrue(Screens.shows(coupons, "水果满减券"));
        Screens.tapId(coupons, "getCouponTextView");
        AppDriver.settle(500);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // The server's coupon_received area maps user 10001 to the ids of the coupons received; a
        // list holding only c101 shows the coupon was recorded exactly once.
        assertEquals(Arrays.asList("c101"), server.state().area("coupon_received").get("10001"));

        // the goods' share board (goods/getsharecode) offers the received coupon with the goods
        AppDriver.tap(detail, "iv_right");
        // The share board's intent is captured rather than launched, so the test starts that
        // activity itself before reading it.
        Activity board = AppDriver.start(AppDriver.nextStarted());
        AppDriver.waitText(board.getWindow().getDecorView(), "一键发圈");
        AppDriver.tap(board, "share_coupon_openLy");
        assertTrue(Screens.shows(board.getWindow().getDecorView(), "水果满减券"));
    }
}

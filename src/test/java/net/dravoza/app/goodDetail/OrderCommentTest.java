package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.dravoza.app.comment.gui.CommentDetailActivity;
import net.dravoza.app.comment.gui.OrderSentCommentActivity;
import net.dravoza.app.comment.gui.SentCommentActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A received order's goods are commented from the order list; the comment is then viewed in its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class OrderCommentTest {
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
        Screens.newProcess();
    }

    /** Nothing in the app ships or delivers: the user's received order (status 4) is put into the stand-in. */
    @SuppressWarnings("unchecked")
    private static void receivedOrder(String uid) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("goods_id", "5003");
        line.put("sku_id", "50031");
        line.put("title", "赣南脐橙 礼盒");
        line.put("images", "https://img.fruitmall.example/goods/5003.jpg");
        line.put("sku_desc", "5斤礼盒");
        line.put("cprice", "35.00");
        line.put("num", 1);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("uid", uid);
        order.put("order_no", "D7001");
        order.put("pay_no", "P7001");
        order.put("goods", new ArrayList<>(Arrays.asList(line)));
        order.put("pay_amount", "35.00");
        order.put("status", 4);
        order.put("created", System.currentTimeMillis());
        Map<String, Object> orders = server.state().area("orders");
        if (orders.get("list") == null) orders.put("list", new ArrayList<>());
        ((List<Object>) orders.get("list")).add(order);
    }

    /** Taps the text once the screen shows it (lists load from the stand-in a moment later). */
    private static void waitAndTap(Activity a, String text) {
        for (int i = 0; i < 25 && !Screens.shows(a.getWindow().getDecorView(), text); i++) AppDriver.settle(200);
        Screens.tapText(a.getWindow().getDecorView(), text);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void receivedOrderCommentedThenViewed() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        receivedOrder("10002");
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewWithTag("transport").performClick();
        Activity orders = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        Screens.tapText(orders.getWindow().getDecorView(), "待点评");
        AppDriver.settle(800);
        waitAndTap(orders, "发布点评");
        Activity toComment = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        assertTrue(toComment instanceof OrderSentCommentActivity);
        assertTrue(Screens.listShows(toComment.getWindow().getDecorView(), "赣南脐橙 礼盒"));

        Screens.tapText(toComment.getWindow().getDecorView(), "去评价");
        Intent write = AppDriver.nextStarted();
        assertEquals(SentCommentActivity.class.getName(), write.getComponent().getClassName());
        Activity sent = AppDriver.start(write);
        AppDriver.settle(500);
        String text = "橙子个大多汁，甜度刚好，礼盒包装很体面，送人合适";
        AppDriver.type(sent, "commentInfo", text);
        AppDriver.tap(sent, "notOk");
        AppDriver.tap(sent, "ok");
        AppDriver.tap(sent, "sentComment");
        AppDriver.settle(800);
        assertEquals("上传点评成功", ShadowToast.getTextOfLatestToast());

        Map<String, Object> mine = ((List<Map<String, Object>>) server.state().area("comments").get("list")).get(0);
        assertEquals(text, mine.get("info"));
        assertEquals("5003", mine.get("gid"));
        assertEquals(1, mine.get("is_satisfy"));
        AppDriver.settle(800); // the order's goods and the order list reload: the comment is there to view
        assertTrue(Screens.listShows(toComment.getWindow().getDecorView(), "查看点评"));

        toComment.finish();
        waitAndTap(orders, "查看点评");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        assertTrue(detail instanceof CommentDetailActivity);
        assertTrue(Screens.shows(detail.getWindow().getDecorView(), "礼盒包装很体面"));
    }
}

/*
 * Drives the app end to end under Robolectric so that a received order's goods can be commented
 * and the comment viewed. The test writes a received order straight into the ApiServer's shared
 * state. It then walks from the personal-centre tab to the order list's comment tab and writes a
 * comment with a chosen photo. The server's recorded comment and uploaded bytes are checked, and
 * the comment is then found again from the order list and from the user's own comments. Last, a
 * featured comment on another goods is shared and its count checked in both server state and
 * screen. One server serves the whole class, so its state areas carry over from step to step.
 */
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
        // Copied into an ArrayList so the goods list can be modified, unlike the fixed-size view
        // Arrays.asList returns.
        order.put("goods", new ArrayList<>(Arrays.asList(line)));
        order.put("pay_amount", "35.00");
        order.put("status", 4);
        order.put("created", System.currentTimeMillis());
        Map<String, Object> orders = server.state().area("orders");
        // The orders area may have no list before the first insert; without this the cast and add
        // below would throw NullPointerException.
        if (orders.get("list") == null) orders.put("list", new ArrayList<>());
        ((List<Object>) orders.get("list")).add(order);
    }

    /** Taps the text once the screen shows it (lists load from the stand-in a moment later). */
    private static void waitAndTap(Activity a, String text) {
        // Polls at most 25 times at 200 ms, about 5 seconds; if the text never appears, tapText
        // throws an AssertionError naming it.
        for (int i = 0; i < 25 && !Screens.shows(a.getWindow().getDecorView(), text); i++) AppDriver.settle(200);
        Screens.tapText(a.getWindow().getDecorView(), text);
    }

    /** The user taps the add-picture slot, chooses the album and picks a photo; the picker uploads it. */
    private static byte[] pickPicture(Activity sent) throws Exception {
        ((net.dravoza.app.comment.view.CommentImageItemView) ((android.view.ViewGroup) AppDriver.view(sent, "mFlexboxLayout"))
                .getChildAt(0)).getImageView().performClick();
        // The slot's click starts the picker; nextStarted hands back that Intent and start brings
        // the activity up.
        Activity picker = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(picker, "photo_select_album");
        java.io.File file = java.io.File.createTempFile("orange", ".jpg");
        java.io.FileOutputStream out = new java.io.FileOutputStream(file);
        // A real 40x40 JPEG is written so the picker has readable content and its bytes can be
        // compared with the upload later.
        android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(picker);
        // Answers the picker's pending request for a result with RESULT_OK and the file's URI as
        // data, as the album would.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(file)));
        AppDriver.settle(1000);
        // The picker finishing shows it took the photo and returned it to the comment screen.
        assertTrue(picker.isFinishing());
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void receivedOrderCommentedThenViewed() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000002");
        // The order is added after login but before the order list opens, so the list's first load
        // includes it.
        receivedOrder("10002");
        // Child 4 of the bottom bar is the personal-centre tab, the same one
        // openFromPersonalCentre clicks.
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(800);
        // The fragment tagged "4" is that tab's page; its view tagged "transport" opens the order
        // list.
        main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewWithTag("transport").performClick();
        Activity orders = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        ((android.support.v4.view.ViewPager) AppDriver.view(orders, "viewPager")).setCurrentItem(4); // the tab "待点评"
        AppDriver.settle(800);
        waitAndTap(orders, "发布点评");
        Activity toComment = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        assertTrue(toComment instanceof OrderSentCommentActivity);
        // listShows scrolls the goods list, so the title is found even below the fold.
        assertTrue(Screens.listShows(toComment.getWindow().getDecorView(), "赣南脐橙 礼盒"));

        Screens.tapText(toComment.getWindow().getDecorView(), "去评价");
        Intent write = AppDriver.nextStarted();
        // The Intent's target is checked before starting it, so a wrong screen fails here rather
        // than at a later cast.
        assertEquals(SentCommentActivity.class.getName(), write.getComponent().getClassName());
        Activity sent = AppDriver.start(write);
        AppDriver.settle(500);
        String text = "橙子个大多汁，甜度刚好，礼盒包装很体面，送人合适";
        AppDriver.type(sent, "commentInfo", text);
        // Tapping "notOk" and then "ok" leaves "ok" as the final choice; it is asserted as
        // is_satisfy 1 below.
        AppDriver.tap(sent, "notOk");
        AppDriver.tap(sent, "ok");
        byte[] picture = pickPicture(sent);
        AppDriver.tap(sent, "sentComment");
        AppDriver.settle(800);
        assertEquals("上传点评成功", ShadowToast.getTextOfLatestToast());

        // Reads the first entry of the server's comments list as the newly sent comment.
        Map<String, Object> mine = ((List<Map<String, Object>>) server.state().area("comments").get("list")).get(0);
        assertEquals(text, mine.get("info"));
        assertEquals("5003", mine.get("gid"));
        assertEquals(1, mine.get("is_satisfy"));
        String url = String.valueOf(((List<Object>) mine.get("img")).get(0));
        // The image URL is the server's baseUrl followed by the upload key; stripping the base
        // gives the key in the "uploads" area, whose bytes must equal the picked file's.
        assertTrue(Arrays.equals(picture, (byte[]) server.state().area("uploads").get(url.substring(server.baseUrl().length()))));
        AppDriver.settle(800); // the order's goods and the order list reload: the comment is there to view
        assertTrue(Screens.listShows(toComment.getWindow().getDecorView(), "查看点评"));

        // Closing the goods screen returns to the order list, whose item now offers "查看点评".
        toComment.finish();
        waitAndTap(orders, "查看点评");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        assertTrue(detail instanceof CommentDetailActivity);
        assertTrue(Screens.shows(detail.getWindow().getDecorView(), "礼盒包装很体面"));

        detail.finish();
        orders.finish();
        Activity myComments = Screens.openFromPersonalCentre(main, "待评价");
        AppDriver.tap(myComments, "tab2");
        AppDriver.settle(800);
        View own = null;
        // Scans all fragments of the screen; if several are MyCommentFragment, the last one wins.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) myComments).getSupportFragmentManager().getFragments()) {
            if (f instanceof net.dravoza.app.comment.gui.MyCommentFragment) own = f.getView();
        }
        assertTrue(Screens.listShows(own, "礼盒包装很体面"));
        myComments.finish();

        // a VIP shares a featured comment of a goods: the stand-in counts it (goodscomment/praise, type 3)
        main.getBottomTabView().getLinearLayout().getChildAt(0).performClick();
        AppDriver.settle(500);
        // Child 0 is the home tab; openDetail scrolls to the goods if it is not yet on screen.
        Activity goods = Screens.openDetail(main, "烟台红富士苹果");
        AppDriver.tap(goods, "detail");
        AppDriver.settle(1000);
        AppDriver.tap(goods, "jinComment");
        AppDriver.settle(800);
        View comments = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) goods).getSupportFragmentManager().getFragments()) {
            if (f instanceof net.dravoza.app.comment.gui.CommentFragment) comments = f.getView();
        }
        assertTrue(Screens.listShows(comments, "苹果很脆很甜"));
        Screens.tapText(comments, "分享");
        AppDriver.settle(500);
        Map<String, Object> shared = null;
        for (Map<String, Object> c : (List<Map<String, Object>>) server.state().area("comments").get("list")) {
            // The featured comment is looked up by its gc_id, "8001".
            if ("8001".equals(c.get("gc_id"))) shared = c;
        }
        // The count is stored as a Long, so it is compared with 1L; an int 1 would not be equal.
        assertEquals(1L, shared.get("share_times"));
        assertTrue(Screens.shows(comments, "分享(1)"));
    }
}

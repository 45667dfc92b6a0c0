/*
 * Checks the goods share board on a phone without WeChat, and holds the view helpers the other
 * share tests import. The test opens a goods detail from the home list and waits for the board's
 * items. It checks that the WeChat friends item is absent and that the moments item only shows a
 * toast. It then starts the board again from the same intent and shows that the one-tap item
 * starts both the system share page and the QR poster, in either order. findText searches the
 * tree, waitText retries it while time passes, and tapText clicks whatever around the text handles
 * clicks.
 */
package net.dravoza.app.share;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.share.gui.HGShareActivity;
import net.dravoza.app.share.gui.HGShareQRCodeActivity;
import net.dravoza.app.share.gui.SystemShareActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareGoodsTest {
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
    public void goodsShareBoardWithoutWeChatLeadsToOneTapShare() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        ((android.support.v7.widget.RecyclerView) AppDriver.view(main, "mRecyclerView")).scrollToPosition(1); // the first goods, below the home's ads
        // scrollToPosition brings the first goods row into the laid-out children so the text
        // search can reach it.
        tapText(main.getWindow().getDecorView(), "烟台红富士苹果");
        Activity detail = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(500);
        AppDriver.tap(detail, "iv_right");
        Intent shareIntent = AppDriver.nextStarted();
        Activity board = AppDriver.start(shareIntent);
        assertTrue(board instanceof HGShareActivity);
        // the share code comes from goods/getsharecode; WeChat is absent, so its friends and QR items are left out
        View first = waitText(board.getWindow().getDecorView(), "一键发圈");
        assertNotNull(first);
        assertNotNull(findText(board.getWindow().getDecorView(), "微信朋友圈"));
        assertNull(findText(board.getWindow().getDecorView(), "微信好友"));
        tapText(board.getWindow().getDecorView(), "微信朋友圈");
        assertEquals("您的微信暂不支持分享朋友圈哦", ShadowToast.getTextOfLatestToast());

        // Starting the saved intent again gives a fresh board for the second half.
        board = AppDriver.start(shareIntent);
        // The found view is passed as the root, so the search for the same text returns that view
        // at once.
        tapText(waitText(board.getWindow().getDecorView(), "一键发圈"), "一键发圈");
        Intent system = null, qr = null;
        // The one-tap item starts two activities in no fixed order. Both next intents are taken
        // and sorted by class name, and a class that matches neither leaves its slot null.
        for (int i = 0; i < 2; i++) {
            Intent next = AppDriver.nextStarted();
            if (SystemShareActivity.class.getName().equals(next.getComponent().getClassName())) system = next;
            if (HGShareQRCodeActivity.class.getName().equals(next.getComponent().getClassName())) qr = next;
        }
        assertNotNull(system);
        assertNotNull(qr);
        Activity oneTap = AppDriver.start(system);
        TextView desc = (TextView) AppDriver.view(oneTap, "share_desc");
        assertTrue(desc.getText().toString(), desc.getText().toString().contains("推荐"));
        // sharing the pictures needs the WeChat app, which is absent
        AppDriver.tap(oneTap, "share_submit");
        assertEquals("您尚未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Up to 25 tries 200 ms apart, about 5 s of settled time. Returns null rather than failing, so
     * each caller decides how to assert.
     */
    static View waitText(View root, String text) {
        for (int i = 0; i < 25; i++) {
            View v = findText(root, text);
            if (v != null) return v;
            AppDriver.settle(200);
        }
        return null;
    }

    /**
     * Matches the whole text exactly, and only on shown TextViews. The search is depth-first and
     * the first match wins, so a hidden label with the same text is skipped.
     */
    static View findText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the text as a user would: the view itself, its clickable parent, or its row in a list. */
    static void tapText(View root, String text) {
        // Fails at once if the text never shows within waitText's tries.
        View v = waitText(root, text);
        if (v == null) throw new AssertionError("no text " + text);
        View child = v;
        // Climbs from the text upward and clicks the first view with a click listener. If the
        // parent is an AdapterView, the current view is reported as an item click at its position
        // instead, because list rows usually have no listener of their own.
        while (child != null) {
            if (child.hasOnClickListeners()) {
                child.performClick();
                break;
            }
            ViewGroup parent = child.getParent() instanceof ViewGroup ? (ViewGroup) child.getParent() : null;
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int pos = list.getPositionForView(child);
                list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
                break;
            }
            child = parent;
        }
        // Reached only when the climb ran past the root without finding a listener or a list.
        if (child == null) throw new AssertionError("nothing clickable around " + text);
        // The settle lets the click's effects, such as a started activity, land before the caller
        // reads them.
        AppDriver.settle(300);
    }
}

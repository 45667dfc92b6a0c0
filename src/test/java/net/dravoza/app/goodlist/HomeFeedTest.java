package net.dravoza.app.goodlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 1: the home tab's feed, time tabs, banner and goods taps, after a new user's first run. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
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

    /** The first view under {@code root} showing exactly {@code text}, or null. */
    static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))
                && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Whether a list shows {@code text} in one of its items, scrolling it through as a user would. */
    static boolean listShows(View list, String text) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppDriver.settle(100);
            if (findText(rv, text) != null) return true;
        }
        return false;
    }

    /** The adapter position of the item of a list that shows {@code text}, scrolling as a user would; -1 if none. */
    static int position(View list, String text) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppDriver.settle(100);
            android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && findText(h.itemView, text) != null) return i;
        }
        return -1;
    }

    /** The holder of the first row of a list drawn by the holder class {@code kind}, scrolling as a user would; null if none. */
    static android.support.v7.widget.RecyclerView.ViewHolder holder(View list, String kind) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) list;
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            AppDriver.settle(100);
            android.support.v7.widget.RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            if (h != null && h.getClass().getSimpleName().equals(kind)) return h;
        }
        return null;
    }

    /** Taps the nearest clickable view holding {@code text}. */
    static void tapText(Activity activity, String text) {
        View v = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" on " + activity.getClass().getSimpleName(), v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.settle(300);
    }

    @Test
    public void homeFeedShowsTabGoodsAndOpensDetailAndSubject() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(1000);
        View root = main.getWindow().getDecorView();
        // the bubble tells of a purchase; today's tab (t1) shows its goods only
        View bubble = AppDriver.view(main, "bubbleView");
        assertEquals("用户1**8 刚刚购买了烟台红富士苹果", ((TextView) bubble.findViewById(
                main.getResources().getIdentifier("tipsTv", "id", main.getPackageName()))).getText().toString());
        View feed = AppDriver.view(main, "mRecyclerView");
        assertTrue(listShows(feed, "烟台红富士苹果"));
        assertTrue(listShows(feed, "海南金煌芒"));
        assertFalse(listShows(feed, "丹东草莓 2斤"));

        // the second time tab loads its own goods
        ((android.support.v7.widget.RecyclerView) feed).scrollToPosition(0);
        AppDriver.settle(300);
        tapText(main, "明日预告");
        AppDriver.settle(800);
        assertTrue(listShows(feed, "丹东草莓 2斤"));
        assertFalse(listShows(feed, "海南金煌芒"));

        // tapping a goods opens its detail
        tapText(main, "丹东草莓 2斤");
        Intent detail = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.goodDetail.gui.GoodsDetailActivity", detail.getComponent().getClassName());
        assertEquals("5004", detail.getStringExtra("goods_id"));

        // pulling down refreshes the feed from its first tab
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) AppDriver.view(main, "mPullToRefreshLayout"))
                .autoRefresh(0, 300, 1.0f);
        AppDriver.settle(1500);
        assertTrue(listShows(feed, "海南金煌芒"));

        ((android.support.v7.widget.RecyclerView) feed).scrollToPosition(0);
        AppDriver.settle(300);
        // tapping the banner opens its subject list
        View banner = AppDriver.view(main, "jp_banner");
        ViewGroup pager = (ViewGroup) banner;
        View page = pager.getChildAt(0);
        page.performClick();
        AppDriver.settle(300);
        Intent subject = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.goodlist.gui.SubjectGoodsListActivity", subject.getComponent().getClassName());
        Activity list = AppDriver.start(subject);
        AppDriver.settle(1000);
        assertTrue(listShows(AppDriver.view(list, "mRecyclerView"), "烟台红富士苹果"));
    }

    /** The home's capsule and module ads and the feed's banner row open their pages; exclusive goods show their price as such. */
    @Test
    public void homeAdsAndFeedRowsOpenTheirPages() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(1000);
        View feed = AppDriver.view(main, "mRecyclerView");
        net.dravoza.app.goodlist.view.ModuleAdsView module = ChannelListTest.find(feed, net.dravoza.app.goodlist.view.ModuleAdsView.class);
        ViewGroup top = (ViewGroup) module.getParent();
        top.getChildAt(top.indexOfChild(module) - 1).performClick(); // the capsule ad above it
        assertEquals("net.dravoza.app.goodlist.gui.TabGoodsListActivity", AppDriver.nextStarted().getComponent().getClassName());
        module.getChildAt(1).performClick();
        assertEquals("s2", AppDriver.nextStarted().getStringExtra("id"));

        android.support.v7.widget.RecyclerView.ViewHolder banner = holder(feed, "BannerViewHolder");
        banner.itemView.findViewById(main.getResources().getIdentifier("image", "id", main.getPackageName())).performClick();
        Intent subject = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.goodlist.gui.SubjectGoodsListActivity", subject.getComponent().getClassName());
        assertEquals("s2", subject.getStringExtra("id"));
        View exclusive = holder(feed, "ExclusiveGoodsViewHolder").itemView;
        assertNotNull(findText(exclusive, "麒麟西瓜 新人专享"));
        assertNotNull(findText(exclusive, "专享价"));
    }

    /** A module ad with a top margin grows by it, so its pictures below the margin show whole. */
    @SuppressWarnings("unchecked")
    @Test
    public void moduleAdWithATopMarginShowsItsPicturesWhole() throws Exception {
        java.util.Map<String, Object> ads = (java.util.Map<String, Object>) ((java.util.List<Object>) server.state().seedMap("home").get("module_ads")).get(0);
        ads.put("margin_top", 12);
        try {
            Activity main = AppDriver.firstRun(server, "13800000001");
            AppDriver.settle(1000);
            ViewGroup module = ChannelListTest.find(AppDriver.view(main, "mRecyclerView"), net.dravoza.app.goodlist.view.ModuleAdsView.class);
            View last = module.getChildAt(module.getChildCount() - 1);
            assertTrue("a picture ends at " + last.getBottom() + " in an ad " + module.getHeight() + " high", last.getBottom() <= module.getHeight());
        } finally {
            ads.put("margin_top", 0);
        }
    }

    /** A slow vertical drag over the banner, in steps each under the touch slop, scrolls the feed under it. */
    @Test
    public void slowDragOverBannerScrollsTheFeed() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(1000);
        ViewGroup banner = (ViewGroup) AppDriver.view(main, "jp_banner");
        assertTrue("the banner needs 2+ pages", banner.getChildCount() > 1);
        View list = banner;
        while (!(list instanceof android.support.v7.widget.RecyclerView)) list = (View) list.getParent();
        int before = ((android.support.v7.widget.RecyclerView) list).computeVerticalScrollOffset();
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        int top = at[1];
        float x = at[0] + banner.getWidth() / 2f, y = at[1] + banner.getHeight() / 2f;
        // each step stays under the touch slop; only the drag as a whole passes it
        int step = Math.max(1, android.view.ViewConfiguration.get(main).getScaledTouchSlop() / 3);
        View root = main.getWindow().getDecorView();
        long t = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 40; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y - step * i, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 410, android.view.MotionEvent.ACTION_UP, x, y - step * 40, 0));
        AppDriver.settle(300);
        int after = ((android.support.v7.widget.RecyclerView) list).computeVerticalScrollOffset();
        banner.getLocationInWindow(at);
        assertTrue("the banner did not move up: " + top + " -> " + at[1], at[1] < top);
        assertTrue("the feed did not scroll: " + before + " -> " + after, after > before);
    }
}

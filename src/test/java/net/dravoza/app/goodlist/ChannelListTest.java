/*
 * Tests the screens opened from the home feed's resource icons, a FlexboxLayout inside the home
 * RecyclerView whose children start other screens. It checks goods filtering, corner flag images
 * and the child-category menu on the channel page. It also checks tab switching on the tabbed
 * goods page, the new/hot list's first item, and which row holders a channel uses for each row
 * kind and member level. openResource is the common path: tap an icon, start the next recorded
 * Intent, settle. Member level is changed in server state and restored in a finally block, since
 * the server outlives each test.
 */
package net.dravoza.app.goodlist;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;

import net.dravoza.app.goodlist.gui.HotGoodsListActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.dravoza.app.goodlist.HomeFeedTest.listShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: the channel page and the tab goods page from the home's resource icons, and the new/hot list. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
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

    /** The first view of a class under root. */
    static <T extends View> T find(View root, Class<T> cls) {
        // Depth-first search for the first shown view of the class; null if none, so callers that
        // use the result directly would throw NullPointerException.
        if (cls.isInstance(root) && root.isShown()) return cls.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T t = find(((ViewGroup) root).getChildAt(i), cls);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the home's resource icon at {@code index} and starts the screen it opens. */
    static Activity openResource(Activity main, int index) throws Exception {
        // The icons are the first shown FlexboxLayout under the home list; index counts its
        // children.
        FlexboxLayout icons = find(AppDriver.view(main, "mRecyclerView"), FlexboxLayout.class);
        icons.getChildAt(index).performClick();
        // A short settle lets the click's activity start be recorded before nextStarted reads it.
        AppDriver.settle(200);
        Activity screen = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(1000);
        return screen;
    }

    @Test
    public void channelAndTabListsShowTheirGoods() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(800);
        FlexboxLayout icons = find(AppDriver.view(main, "mRecyclerView"), FlexboxLayout.class);
        // The first four icons must be ImageViews whose pictures have loaded; another view type
        // fails the cast.
        for (int i = 0; i < 4; i++) assertNotNull("icon " + i + " shows its picture", ((ImageView) icons.getChildAt(i)).getDrawable());

        // the first icon is the first-level category's channel: its goods, its children as menu icons
        Activity channel = openResource(main, 0);
        assertEquals("GoodsListChannelActivity", channel.getClass().getSimpleName());
        View goods = AppDriver.view(channel, "mRecyclerView");
        assertTrue(listShows(goods, "海南金煌芒"));
        // The strawberry goods does not appear, so the channel lists only its category's goods.
        assertFalse(listShows(goods, "丹东草莓 2斤"));
        int flagId = channel.getResources().getIdentifier("flag", "id", channel.getPackageName()); // a corner only where the goods has one
        ImageView flag = ((android.support.v7.widget.RecyclerView) goods).findViewHolderForAdapterPosition(HomeFeedTest.position(goods, "烟台红富士苹果")).itemView.findViewById(flagId);
        // Waits up to 30 × 100 ms for the image to arrive before asserting.
        for (int i = 0; i < 30 && flag.getDrawable() == null; i++) AppDriver.settle(100);
        assertTrue(flag.isShown() && flag.getDrawable() != null);
        View mango = ((android.support.v7.widget.RecyclerView) goods).findViewHolderForAdapterPosition(HomeFeedTest.position(goods, "海南金煌芒")).itemView;
        assertFalse(mango.findViewById(flagId).isShown());
        // GONE rather than INVISIBLE, so the empty line takes no space.
        assertEquals("no blank line under the title", View.GONE, mango.findViewById(net.dravoza.app.R.id.flagTextView).getVisibility());
        ((android.support.v7.widget.RecyclerView) goods).scrollToPosition(0);
        AppDriver.settle(200);
        FlexboxLayout menu = find(goods, FlexboxLayout.class);
        // Two child categories; the second opens cate_id "12", the id CategoryTest also sees for
        // the mango category.
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(1).performClick();
        AppDriver.settle(200);
        Intent child = AppDriver.nextStarted();
        assertEquals("12", child.getStringExtra("cate_id"));

        // the "new user" icon opens the subject's tab page: new goods first, bursting goods in the second tab
        Activity tabs = openResource(main, 2);
        assertEquals("TabGoodsListActivity", tabs.getClass().getSimpleName());
        assertTrue(listShows(find(((ViewPager) AppDriver.view(tabs, "viewPager")).getChildAt(0),
                android.support.v7.widget.RecyclerView.class), "丹东草莓 2斤"));
        ViewPager pager = (ViewPager) AppDriver.view(tabs, "viewPager");
        ((View) AppDriver.findText(AppDriver.view(tabs, "mTabLayout"), "爆款推荐").getParent()).performClick(); // the tab strip above the pager
        AppDriver.settle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(listShows(find(pager.getChildAt(1), android.support.v7.widget.RecyclerView.class), "赣南脐橙 礼盒"));
        // The first tab's list must not hold the second tab's goods.
        assertFalse(listShows(find(pager.getChildAt(0), android.support.v7.widget.RecyclerView.class), "赣南脐橙 礼盒"));

        // the new/hot list as its Intent names it (list_type 1: newest first)
        Intent hot = new Intent(RuntimeEnvironment.getApplication(), HotGoodsListActivity.class);
        // list_type is passed as the String "1".
        hot.putExtra("list_type", "1");
        Activity hotList = AppDriver.start(hot);
        AppDriver.settle(1000);
        // Position 0 means the strawberry goods comes first in the list.
        assertEquals(0, HomeFeedTest.position(AppDriver.view(hotList, "mRecyclerView"), "丹东草莓 2斤"));
    }

    /**
     * A channel's rows by kind: tab rows head each category's goods, the brand row opens its goods and its
     * list; in a channel of two per row a plain member's goods pair left and right, a VIP's are simple goods.
     */
    @Test
    public void channelRowsByKindAndMember() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(800);
        Activity channel = openResource(main, 0);
        View goods = AppDriver.view(channel, "mRecyclerView");
        assertNotNull(HomeFeedTest.findText(HomeFeedTest.holder(goods, "TabViewHolder").itemView, "柑橘苹果"));
        ViewGroup brand = (ViewGroup) HomeFeedTest.holder(goods, "BrandViewHolder").itemView.findViewById(
                channel.getResources().getIdentifier("goodsItemLayout", "id", channel.getPackageName()));
        // Child 1 of goodsItemLayout is the brand row's second goods; its image opens goods 5003.
        brand.getChildAt(1).findViewById(channel.getResources().getIdentifier("goodsImg", "id", channel.getPackageName())).performClick();
        assertEquals("5003", AppDriver.nextStarted().getStringExtra("goods_id"));
        // The row's last child opens BaseGoodsListActivity with id "s6101".
        brand.getChildAt(brand.getChildCount() - 1).performClick(); // 更多
        Intent list = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.baseGoodsList.gui.BaseGoodsListActivity", list.getComponent().getClassName());
        assertEquals("s6101", list.getStringExtra("id"));

        Activity pairs = openResource(main, 1);
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) AppDriver.view(pairs, "mRecyclerView");
        int left = HomeFeedTest.position(rv, "云南蓝莓");
        assertEquals("NoVipGoodsViewHolder", rv.findViewHolderForAdapterPosition(left).getClass().getSimpleName());
        // The right-hand goods must sit directly after the left-hand one.
        assertEquals(left + 1, HomeFeedTest.position(rv, "红颜草莓 礼盒"));
        assertFalse(((net.dravoza.app.baseGoodsList.model.bean.BaseGoodsListBean.GoodsBean)
                rv.findViewHolderForAdapterPosition(left + 1).itemView.getTag()).isType5IsLeft());

        // once a VIP, the member sees them as simple goods
        server.state().userByMobile("13800000001").put("user_level", 1);
        try {
            View vip = AppDriver.view(openResource(main, 1), "mRecyclerView");
            assertNotNull(HomeFeedTest.holder(vip, "SimpleGoodsViewHolder"));
            assertNull(HomeFeedTest.holder(vip, "NoVipGoodsViewHolder"));
        } finally {
            // Resets to level 0, since the class-wide server state would otherwise carry VIP
            // status into later tests.
            server.state().userByMobile("13800000001").put("user_level", 0);
        }
    }
}

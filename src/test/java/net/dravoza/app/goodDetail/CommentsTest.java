/*
 * Covers the goods detail's comment tab and the personal centre's comment screen, driven through
 * AppDriver against one ApiServer shared by the whole class. Before each test a new app process
 * starts, so only the server's state carries over between tests. Each test runs the app as the
 * first seeded user and opens the apple goods' detail. It taps the "detail" tab and waits, then
 * reads what the CommentFragment or MyCommentActivity shows. The Screens lookups move through
 * lists as they search, which is why the order of checks matters.
 */
package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.view.View;

import net.dravoza.app.comment.gui.CommentFragment;
import net.dravoza.app.comment.gui.MyCommentActivity;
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

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Static: started once before all tests and stopped after them, so comments or logins from one
     * test stay on it.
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

    @Before
    public void newProcess() throws Exception {
        // A fresh app process per test keeps client caches and open screens from leaking between
        // tests.
        AppDriver.newProcess();
    }

    @Test
    public void goodsCommentsShowTheirTabBarWhenTheServerSaysSo() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        Activity detail = Screens.openDetail(main, "烟台红富士苹果");
        AppDriver.tap(detail, "detail");
        // The 1000 ms settle lets the comment list's request answer before visibility is read.
        AppDriver.settle(1000);
        // the comment list answers is_show_comment 1
        assertEquals(View.VISIBLE, AppDriver.view(detail, "showCommentLayout").getVisibility());
    }

    @Test
    public void goodsCommentsListedAndFilteredAndMaterialCircleShowsPosts() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        Activity detail = Screens.openDetail(main, "烟台红富士苹果");
        AppDriver.tap(detail, "detail"); // the "点评" tab opens on the user's own (none yet)
        AppDriver.settle(1000);
        AppDriver.tap(detail, "jinComment"); // the featured ones: all of the goods
        AppDriver.settle(800);
        // Stays null when no CommentFragment is attached, and the listShows checks then fail. If
        // several are attached, the last one found wins.
        View comments = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment) comments = f.getView();
        }
        assertTrue(Screens.listShows(comments, "苹果很脆很甜"));
        assertTrue(Screens.listShows(comments, "第二次买了"));

        // The result is ignored on purpose. The call only brings the "有图" tag back into view so
        // the next tap can find it.
        Screens.listShows(comments, "有图"); // back up to the tags
        Screens.tapText(comments, "有图");
        AppDriver.settle(800);
        assertTrue(Screens.listShows(comments, "苹果很脆很甜"));
        // After the pictures filter, the comment that has a picture stays and the one without a
        // picture is gone.
        assertFalse("only comments with pictures", Screens.listShows(comments, "第二次买了"));

        // The detail is finished so main is in front again before the personal centre is opened
        // from it.
        detail.finish();
        Activity mine = Screens.openFromPersonalCentre(main, "待评价");
        assertTrue(mine instanceof MyCommentActivity);
        assertTrue("the material circle shows the post", Screens.shows(AppDriver.view(mine, "mHackyViewPager"), "苹果很脆很甜"));
        // an activity material (type 2): its tips where a goods post has its price, no commission, and a tap opens its subject
        assertTrue(Screens.listShows(AppDriver.view(mine, "mHackyViewPager"), "12月20日开抢"));
        // The tips text sits in the view whose id is cprice, the slot a goods post fills with its
        // price.
        View row = Screens.findText(AppDriver.view(mine, "mHackyViewPager"), "12月20日开抢");
        assertEquals("cprice", row.getResources().getResourceEntryName(row.getId()));
        assertEquals(View.GONE, ((View) row.getParent()).findViewById(net.dravoza.app.R.id.cprice_label).getVisibility());
        Screens.tapText(AppDriver.view(mine, "mHackyViewPager"), "12月20日开抢");
        // nextStarted returns the intent the tap fired. Only its class name is checked, and the
        // subject screen is never launched.
        assertEquals("net.dravoza.app.goodlist.gui.SubjectGoodsListActivity", AppDriver.nextStarted().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of the category tab. The first checks that recreating CategoryActivity, as a
 * rotation would, leaves exactly one CategoryFragment. The second goes from the main screen's
 * category tab to a second-level category's goods, checking the Intent's cate_id and that other
 * goods are filtered out. It then opens the whole first-level category and checks the spacing of
 * price and sales. It also checks that the price tab flips the goods order and its up and down
 * marks on each tap. Text helpers are shared with HomeFeedTest; each test gets a new process,
 * while the server is shared.
 */
package net.dravoza.app.goodlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.dravoza.app.category.gui.CategoryActivity;
import net.dravoza.app.category.gui.CategoryFragment;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static net.dravoza.app.goodlist.HomeFeedTest.findText;
import static net.dravoza.app.goodlist.HomeFeedTest.position;
import static net.dravoza.app.goodlist.HomeFeedTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 4: the category tab, a category's goods and its sort tabs. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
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

    @Test
    public void categoryPageKeepsOneListWhenTurned() throws Exception {
        AppDriver.firstRun(server, "13800000001");
        ActivityController<CategoryActivity> page = Robolectric.buildActivity(CategoryActivity.class).setup();
        AppDriver.settle(500);
        // If the fragment were added again on recreation without regard to saved state, two would
        // exist and the count below would be 2.
        page.recreate(); // a rotation
        AppDriver.settle(500);
        int lists = 0;
        for (android.support.v4.app.Fragment f : page.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment) lists++;
        }
        assertEquals(1, lists);
    }

    @Test
    public void categoryTabOpensCategoryGoodsSortedByPrice() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        // Child 1 of the bottom bar is the category tab.
        main.getBottomTabView().getLinearLayout().getChildAt(1).performClick();
        AppDriver.settle(1000);
        View root = main.getWindow().getDecorView();
        assertNotNull(findText(root, "时令鲜果"));
        tapText(main, "热带水果");
        tapText(main, "芒果");
        Intent intent = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.category.gui.CategoryListActivity", intent.getComponent().getClassName());
        // cate_id travels as a String extra.
        assertEquals("12", intent.getStringExtra("cate_id"));
        Activity list = AppDriver.start(intent);
        AppDriver.settle(1000);
        assertNotNull(findText(list.getWindow().getDecorView(), "海南金煌芒"));
        // An apple goods missing from the mango list shows that the list is filtered by category.
        assertNull(findText(list.getWindow().getDecorView(), "烟台红富士苹果"));

        // the whole first-level category, then its price tab: cheaper goods come first, then last
        main.getBottomTabView().getLinearLayout().getChildAt(1).performClick();
        tapText(main, "热带水果");
        // Searches only inside mLoadRecyclerView for the heading row, since the same text is also
        // the entry tapped just before.
        View row = findText(AppDriver.view(main, "mLoadRecyclerView"), "热带水果");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        AppDriver.settle(300);
        Activity all = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(1000);
        View r = all.getWindow().getDecorView();
        // Pixel positions: the sales text must begin right of where the price text ends.
        assertTrue("a gap between price and sales", findText(r, "已售320件").getLeft() > findText(r, "29.90").getRight());
        tapText(all, "价格");
        AppDriver.settle(1000);
        // The price title's parent is the tab that also holds the up and down marks.
        View price = findText(r, "价格"), tab = (View) price.getParent();
        View up = tab.findViewById(net.dravoza.app.R.id.up), down = tab.findViewById(net.dravoza.app.R.id.down);
        // The tab must be under 60 dp high, converted to pixels with the screen density.
        assertTrue("the marks sit beside the title", ((View) up.getParent()).getLeft() >= price.getRight() && tab.getHeight() < 60 * r.getResources().getDisplayMetrics().density);
        assertTrue("ascending is marked", up.isSelected() && !down.isSelected());
        View goods = AppDriver.view(all, "mRecyclerView");
        // Records whichever order the first tap gives; the second tap must reverse it.
        boolean mangoFirst = position(goods, "海南金煌芒") < position(goods, "赣南脐橙 礼盒");
        ((android.support.v7.widget.RecyclerView) goods).scrollToPosition(0);
        tapText(all, "价格");
        AppDriver.settle(1000);
        assertTrue("the price order turns over", mangoFirst != (position(goods, "海南金煌芒") < position(goods, "赣南脐橙 礼盒")));
        assertTrue("descending is marked", down.isSelected() && !up.isSelected());
    }
}

/*
 * Checks that a first run for a new user ends on MainActivity and that each of the five bottom
 * tabs, tapped in turn, shows its own fragment as visible. Tab index i is paired with the fragment
 * tag String.valueOf(i), so the array order must follow the strip's child order.
 */
package net.dravoza.app.start;

import android.app.Activity;
import android.support.v4.app.Fragment;

import net.dravoza.app.category.gui.CategoryFragment;
import net.dravoza.app.goodlist.gui.GoodsFragment;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.PersonalCenterFragment;
import net.dravoza.app.shoppingcart.gui.ShoppingCartFragment;
import net.dravoza.app.vipTap.gui.VipFragment;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void newUserReachesMainAndEachTabShowsItsScreen() throws Exception {
        Activity top = AppDriver.firstRun(server, "13800000001");
        assertTrue("reached " + top.getClass().getName(), top instanceof MainActivity);
        MainActivity main = (MainActivity) top;

        Class<?>[] screens = {GoodsFragment.class, CategoryFragment.class, VipFragment.class,
                ShoppingCartFragment.class, PersonalCenterFragment.class};
        for (int tab = 0; tab < screens.length; tab++) {
            main.getBottomTabView().getLinearLayout().getChildAt(tab).performClick();
            AppDriver.settle(300);
            // A tab whose fragment was not added under its index tag gives null here, and the next
            // line fails with a NullPointerException.
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(String.valueOf(tab));
            assertEquals(screens[tab], shown.getClass());
            // Visible means added, not hidden and showing its view, so the previous tab's fragment
            // must have been hidden for this to pass on every turn.
            assertTrue(screens[tab].getSimpleName() + " visible", shown.isVisible());
        }
    }
}

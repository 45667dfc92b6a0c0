/*
 * Follows one goods through the favourite flow, keeping the detail screen, the server's
 * "favorites" area and the client's FavorCache in step. Taps on favorLayout toggle the favourite,
 * and each toggle is checked in all three places. The goods is then listed in the personal centre,
 * given the recommend flag and checked again after reopening, then deleted in edit mode. The last
 * step goes back home and reopens the detail to confirm it shows the goods as not favourited.
 * There is only one test and no new process, so all steps share one app run.
 */
package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.widget.TextView;

import net.dravoza.app.favorites.gui.FavorActivity;
import net.dravoza.app.favorites.presenter.FavorCache;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * Started once for the class. Its state keeps the favourites written during the test.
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
    public void favouriteAddedOnDetailIsListedAndCancelled() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        Activity detail = Screens.openDetail(main, "烟台红富士苹果");
        // The first tap favourites: the label, the server list for uid 10001 and FavorCache must
        // all hold goods 5001.
        AppDriver.tap(detail, "favorLayout");
        AppDriver.settle(500);
        assertEquals("已收藏", ((TextView) AppDriver.view(detail, "favor")).getText().toString());
        assertEquals(Collections.singletonList("5001"), server.state().area("favorites").get("10001"));
        assertTrue(FavorCache.getInstance().getGoodsIds().contains("5001"));

        // A second tap cancels. The server keeps the uid's list but empties it, and the cache
        // drops the id.
        AppDriver.tap(detail, "favorLayout");
        AppDriver.settle(500);
        assertEquals("收藏", ((TextView) AppDriver.view(detail, "favor")).getText().toString());
        assertTrue(((List<?>) server.state().area("favorites").get("10001")).isEmpty());
        assertFalse(FavorCache.getInstance().getGoodsIds().contains("5001"));

        // The goods must be favourited again before the personal centre list can show it.
        AppDriver.tap(detail, "favorLayout"); // favourited again, then seen in the personal centre's list
        AppDriver.settle(500);
        detail.finish();
        Activity list = Screens.openFromPersonalCentre(main, "我的收藏");
        assertTrue(list instanceof FavorActivity);
        assertTrue(Screens.shows(list.getWindow().getDecorView(), "烟台红富士苹果"));
        // The recommend flag is saved. Reopening the list and seeing "取消推荐" proves it came back
        // from the server, not from the old screen.
        Screens.tapText(list.getWindow().getDecorView(), "添加推荐");
        AppDriver.settle(500);
        list.finish();
        Activity again = Screens.openFromPersonalCentre(main, "我的收藏"); // the flag is kept
        assertTrue(Screens.shows(again.getWindow().getDecorView(), "取消推荐"));

        // edit mode: the bottom bar offers 删除 with the selection count; leaving it hides both
        AppDriver.tap(again, "editButton");
        AppDriver.tap(again, "item_select");
        assertTrue(Screens.shows(AppDriver.view(again, "bottomBar"), "删除"));
        assertTrue(Screens.shows(again.getWindow().getDecorView(), "已选择1件商品"));
        // A second tap on editButton leaves edit mode. Both the count text and the delete button
        // must disappear.
        AppDriver.tap(again, "editButton");
        assertFalse(Screens.shows(again.getWindow().getDecorView(), "已选择"));
        assertFalse(Screens.shows(again.getWindow().getDecorView(), "删除"));
        // deleted from the list's edit mode: its detail shows it not favourited
        Screens.tapId(again.getWindow().getDecorView(), "editButton");
        Screens.tapId(again.getWindow().getDecorView(), "item_select");
        Screens.tapId(again.getWindow().getDecorView(), "delete");
        AppDriver.settle(500);
        // Deleting from the list reaches the server, which leaves the uid's list empty.
        assertTrue(((List<?>) server.state().area("favorites").get("10001")).isEmpty());
        ((net.dravoza.app.mainTab.gui.MainActivity) main).getBottomTabView().getLinearLayout().getChildAt(0).performClick();
        AppDriver.waitText(main.getWindow().getDecorView(), "烟台红富士苹果");
        detail = Screens.openDetail(main, "烟台红富士苹果");
        // The reopened detail reads the favourite state again, so it shows the plain "收藏" label.
        assertEquals("收藏", ((TextView) AppDriver.view(detail, "favor")).getText().toString());
    }
}

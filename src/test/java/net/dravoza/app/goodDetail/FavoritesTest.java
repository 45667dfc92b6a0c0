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
        AppDriver.tap(detail, "favorLayout");
        AppDriver.settle(500);
        assertEquals("已收藏", ((TextView) AppDriver.view(detail, "favor")).getText().toString());
        assertEquals(Collections.singletonList("5001"), server.state().area("favorites").get("10001"));
        assertTrue(FavorCache.getInstance().getGoodsIds().contains("5001"));

        AppDriver.tap(detail, "favorLayout");
        AppDriver.settle(500);
        assertEquals("收藏", ((TextView) AppDriver.view(detail, "favor")).getText().toString());
        assertTrue(((List<?>) server.state().area("favorites").get("10001")).isEmpty());
        assertFalse(FavorCache.getInstance().getGoodsIds().contains("5001"));

        AppDriver.tap(detail, "favorLayout"); // favourited again, then seen in the personal centre's list
        AppDriver.settle(500);
        detail.finish();
        Activity list = Screens.openFromPersonalCentre(main, "我的收藏");
        assertTrue(list instanceof FavorActivity);
        assertTrue(Screens.shows(list.getWindow().getDecorView(), "烟台红富士苹果"));

        // edit mode: the bottom bar offers 删除 with the selection count; leaving it hides both
        AppDriver.tap(list, "editButton");
        AppDriver.tap(list, "item_select");
        assertTrue(Screens.shows(AppDriver.view(list, "bottomBar"), "删除"));
        assertTrue(Screens.shows(list.getWindow().getDecorView(), "已选择1件商品"));
        AppDriver.tap(list, "editButton");
        assertFalse(Screens.shows(list.getWindow().getDecorView(), "已选择"));
        assertFalse(Screens.shows(list.getWindow().getDecorView(), "删除"));
        // deleted from the list's edit mode: its detail shows it not favourited
        Screens.tapId(list.getWindow().getDecorView(), "editButton");
        Screens.tapId(list.getWindow().getDecorView(), "item_select");
        Screens.tapId(list.getWindow().getDecorView(), "delete");
        AppDriver.settle(500);
        assertTrue(((List<?>) server.state().area("favorites").get("10001")).isEmpty());
        ((net.dravoza.app.mainTab.gui.MainActivity) main).getBottomTabView().getLinearLayout().getChildAt(0).performClick();
        AppDriver.waitText(main.getWindow().getDecorView(), "烟台红富士苹果");
        detail = Screens.openDetail(main, "烟台红富士苹果");
        assertEquals("收藏", ((TextView) AppDriver.view(detail, "favor")).getText().toString());
    }
}

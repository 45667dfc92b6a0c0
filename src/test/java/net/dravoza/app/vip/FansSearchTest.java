/*
 * A VIP account opens the fans page through a deep link and searches a fan by name. Only the
 * matching fan may show, counted under the VIP-fans group heading while the ordinary group is
 * absent, and the result fragment must have an opaque background. The test then places two fan
 * orders on the server and searches the fans' orders by part of an order number, expecting only
 * the matching buyer. VipSteps opens the links and steps to each newly started screen.
 */
package net.dravoza.app.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewPager;
import android.view.View;

import net.dravoza.app.fanssearch.gui.FansSearchActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 3: a VIP searches his fans and his fans' orders. */
@RunWith(RobolectricTestRunner.class)
public class FansSearchTest {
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
    public void vipFindsFanByNameAndFanOrderByNumber() throws Exception {
        // This mobile logs in the VIP account, unlike the "13800000001" user of the cart tests.
        AppDriver.firstRun(server, "13800000002");
        Activity fans = VipSteps.openLink("dravoza://jump?type=34");
        AppDriver.tap(fans, "searchIv");
        Activity search = VipSteps.next();
        assertEquals("FansSearchActivity", search.getClass().getSimpleName());
        AppDriver.type(search, "searchEditText", "阿橙");
        AppDriver.tap(search, "startSearch");
        AppDriver.settle(800);
        VipSteps.assertShows(search, "果粉阿橙");
        assertTrue(!VipSteps.shows(search, "果粉小米"));
        VipSteps.assertShows(search, "专属粉丝(1)"); // the found VIP fan under the head of his group
        assertTrue(!VipSteps.shows(search, "普通粉丝"));
        // the result page covers the search history under it
        View result = ((FansSearchActivity) search).getSupportFragmentManager().findFragmentByTag("searchResultFragment").getView();
        // An opaque background means the search history underneath cannot show through the
        // results.
        assertEquals(PixelFormat.OPAQUE, result.getBackground().getOpacity());

        // Orders for two different fans, so the number search has one order to keep and one to
        // drop.
        VipSteps.placeOrder(server, "10003", "D20261214777");
        VipSteps.placeOrder(server, "10004", "D20261214555");
        Activity orders = VipSteps.openLink("dravoza://jump?type=49");
        AppDriver.tap(orders, "share_income_search");
        Activity orderSearch = VipSteps.next();
        assertEquals("ShareOrderSearchActivity", orderSearch.getClass().getSimpleName());
        // A partial number is enough: "777" occurs in only one of the two order numbers.
        AppDriver.type(orderSearch, "searchEditText", "777");
        AppDriver.tap(orderSearch, "startSearch");
        AppDriver.settle(800);
        VipSteps.assertShows(orderSearch, "购买人:果粉小米");
        assertTrue(!VipSteps.shows(orderSearch, "购买人:果粉阿橙"));
    }
}

/*
 * Checks the search page, reached from home through an in-between page. openSearch is the route
 * every test takes: it taps searchButton, starts the recorded intent, taps searchEditText there,
 * and starts SearchActivity. The first test runs its steps in order, and each needs what the step
 * before left behind. The history check needs the earlier search, and the last step removes
 * "dark_keyword" from the server's "home" seed so that the newly opened page has no suggestion.
 * The second test checks that results from a hot keyword replace the landing page.
 */
package net.dravoza.app.goodlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static net.dravoza.app.goodlist.HomeFeedTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 5: search from the home's search button: hot keywords, a result, the history kept, an empty keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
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

    /**
     * Each call starts new activities, and the main activity stays open, so tests call it again
     * with the same main.
     */
    private static Activity openSearch(Activity main) throws Exception {
        AppDriver.tap(main, "searchButton");
        Activity category = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(500);
        AppDriver.tap(category, "searchEditText");
        Activity search = AppDriver.start(AppDriver.nextStarted());
        assertEquals("SearchActivity", search.getClass().getSimpleName());
        AppDriver.settle(800);
        return search;
    }

    @Test
    public void searchShowsHotWordsResultsAndKeepsHistory() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        Activity search = openSearch(main);
        // "芒果" must show among the hot keywords when the page first opens.
        assertNotNull("hot keyword", findText(AppDriver.view(search, "mHotFlexBoxLayout"), "芒果"));

        AppDriver.type(search, "searchEditText", "苹果");
        AppDriver.tap(search, "startSearch");
        AppDriver.settle(1000);
        View root = search.getWindow().getDecorView();
        // A search for 苹果 must list the apple goods and leave out the mango.
        assertNotNull(findText(root, "烟台红富士苹果"));
        assertNull(findText(root, "海南金煌芒"));

        // the keyword is kept on the device: a new search page lists it in its history
        Activity again = openSearch(main);
        assertNotNull("history", findText(AppDriver.view(again, "mHistoryFlexBoxLayout"), "苹果"));

        // an empty box searches the suggested (dark) keyword
        AppDriver.tap(again, "startSearch");
        AppDriver.settle(1000);
        assertNotNull(findText(again.getWindow().getDecorView(), "赣南脐橙 礼盒"));

        // with no suggestion an empty keyword is refused
        server.state().seedMap("home").remove("dark_keyword");
        Activity third = openSearch(main);
        AppDriver.tap(third, "startSearch");
        // The refusal shows only as a toast, which is read through Robolectric's ShadowToast.
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** A hot keyword tapped on the landing page shows its results in that page's place, not over it. */
    @Test
    public void hotKeywordResultsReplaceTheLandingPage() throws Exception {
        Activity search = openSearch(AppDriver.firstRun(server, "13800000001"));
        View hot = AppDriver.view(search, "mHotFlexBoxLayout");
        findText(hot, "苹果").performClick();
        AppDriver.settle(1000);
        assertNotNull(findText(search.getWindow().getDecorView(), "烟台红富士苹果"));
        // isShown is false once the hot keyword container or any of its ancestors is no longer
        // visible.
        assertFalse("landing page hidden", hot.isShown());
    }
}

/*
 * Tests a subject's goods page. The home banner's first page opens subject "s1". A menu in the
 * floating head filters its goods by category, and the head picture in the list opens a plain
 * goods list. The second test adds a picture section with no images to the first seeded subject,
 * opens the page directly with id "s1", and removes the section again in finally. That way the
 * shared seed is unchanged for any later test, even if an assertion fails.
 */
package net.dravoza.app.goodlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import net.dravoza.app.goodlist.gui.SubjectGoodsListActivity;
import net.dravoza.app.goodlist.view.SourceDataView;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.Api;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static net.dravoza.app.goodlist.ChannelListTest.find;
import static net.dravoza.app.goodlist.HomeFeedTest.listShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 3: a subject's goods page from the home banner, and its header's plain goods list. */
@RunWith(RobolectricTestRunner.class)
public class SubjectListTest {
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
    public void bannerSubjectAndItsGoodsList() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(800);
        ((ViewGroup) AppDriver.view(main, "jp_banner")).getChildAt(0).performClick();
        AppDriver.settle(200);
        Intent intent = AppDriver.nextStarted();
        // The banner's first page carries subject id "s1".
        assertEquals("s1", intent.getStringExtra("id"));
        Activity subject = AppDriver.start(intent);
        AppDriver.settle(1000);
        View goods = AppDriver.view(subject, "mRecyclerView");
        assertTrue(listShows(goods, "丹东草莓 2斤"));
        // The orange goods belong to another subject or category and must not be listed under s1.
        assertFalse(listShows(goods, "赣南脐橙 礼盒"));

        // the floating head holds the subject's navigation, the list head its figures and text row; a menu keeps its category's goods
        View floating = AppDriver.view(subject, "mSourceDataView");
        ((android.support.v7.widget.RecyclerView) goods).scrollToPosition(0);
        AppDriver.settle(200);
        // 98% and 满99减10 are figures in the list's head row, so they are only found once the list
        // is back at position 0.
        assertTrue(AppDriver.findText(goods, "98%") != null && AppDriver.findText(goods, "满99减10") != null);
        ((View) AppDriver.findText(floating, "芒果").getParent().getParent()).performClick();
        AppDriver.settle(1000);
        assertTrue(listShows(goods, "海南金煌芒"));
        assertFalse(listShows(goods, "丹东草莓 2斤"));

        // the subject's header picture opens its plain goods list (subject/lists)
        ((android.support.v7.widget.RecyclerView) goods).scrollToPosition(0);
        AppDriver.settle(200);
        // SourceDataView is the section at the head of the list, and its first child's first child
        // is the picture that is tapped.
        SourceDataView section = find(goods, SourceDataView.class);
        ((ViewGroup) section.getChildAt(0)).getChildAt(0).performClick();
        AppDriver.settle(200);
        Activity list = AppDriver.start(AppDriver.nextStarted());
        assertEquals("BaseGoodsListActivity", list.getClass().getSimpleName());
        AppDriver.settle(1000);
        assertTrue(listShows(AppDriver.view(list, "mRecyclerView"), "海南金煌芒"));
    }

    @Test
    public void aPictureRowWithoutPicturesLeavesTheSubjectsGoods() throws Exception {
        AppDriver.firstRun(server, "13800000001");
        // The seed's first subject's "sections" list is changed in place, so the page built below
        // loads the added section.
        List<Object> sections = Api.asList(Api.asMap(server.state().seedList("subjects").get(0)).get("sections"));
        // The new section is a type 1 row, not floating, with an empty images list, so it has no
        // picture to show.
        sections.add(Api.map("type", 1, "is_float", 0, "images", Api.list()));
        try {
            Activity subject = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SubjectGoodsListActivity.class)
                    .putExtra("id", "s1"));
            AppDriver.settle(1000);
            assertTrue(listShows(AppDriver.view(subject, "mRecyclerView"), "丹东草莓 2斤"));
        } finally {
            // The last element is the section this test added, since nothing else appends to the
            // list in between.
            sections.remove(sections.size() - 1);
        }
    }
}

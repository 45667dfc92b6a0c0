package net.dravoza.app.goodlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.dravoza.app.goodlist.ChannelListTest.find;
import static net.dravoza.app.goodlist.ChannelListTest.openResource;
import static net.dravoza.app.goodlist.HomeFeedTest.listShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 6: the daily burst page from the home's icon: its materials, and a video tap opens the player. */
@RunWith(RobolectricTestRunner.class)
public class DailyBurstTest {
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
    public void dailyBurstShowsMaterialsAndPlaysVideo() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(800);
        Activity burst = openResource(main, 3);
        assertEquals("DailyBurstActivity", burst.getClass().getSimpleName());
        AppDriver.settle(800);
        View list = find(AppDriver.view(burst, "viewPager"), android.support.v7.widget.RecyclerView.class);
        assertTrue(listShows(list, "一箱十斤，全家够吃一周。"));
        ((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
        AppDriver.settle(300);

        // the first material's second cell is its video
        CommentImageLayout cells = find(list, CommentImageLayout.class);
        assertEquals(2, cells.getChildCount());
        assertTrue(cells.getChildAt(1) instanceof RelativeLayout);
        cells.getChildAt(1).performClick();
        AppDriver.settle(200);
        Intent video = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.activity.ui.VideoPlayerActivity", video.getComponent().getClassName());
        AppDriver.start(video);
        AppDriver.settle(300);
    }
}

/*
 * Drives the daily burst page end to end through AppDriver, against an ApiServer that is started
 * once for the class, with a new app process set up before each test. The first test makes the
 * first seeded material's text longer in the server's "bursting" seed before the page opens, so
 * that the text must fold. It then checks the fold toggle, that a plain member sees no share or
 * save, and that tapping the video cell starts VideoPlayerActivity. The second test logs in a
 * member who is offered share and save, then reads the server's counters back. The third builds
 * the player directly and recreates it.
 */
package net.dravoza.app.goodlist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import net.dravoza.app.R;
import net.dravoza.app.activity.model.bean.DailyBurstBean;
import net.dravoza.app.activity.ui.VideoPlayerActivity;
import net.dravoza.app.comment.view.CommentImageLayout;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;

import static net.dravoza.app.goodlist.ChannelListTest.find;
import static net.dravoza.app.goodlist.ChannelListTest.openResource;
import static net.dravoza.app.goodlist.HomeFeedTest.listShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 6: the daily burst page from the home's icon: its materials, a long text's 展开, and a video tap opens the player; a member shown share and save has them counted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text is measured into lines as on a device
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

    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dailyBurstShowsMaterialsAndPlaysVideo() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        AppDriver.settle(800);
        // The "bursting" seed maps "5001" to a list of material maps, and index 0 is the first
        // material. It is changed in place before the page opens, so the page loads the longer
        // text.
        Map<String, Object> first = (Map<String, Object>) ((List<?>) server.state().seedMap("bursting").get("5001")).get(0);
        first.put("content", first.get("content") + "果子个头均匀，表皮光洁，切开果肉细腻，汁水很多，老人孩子都爱吃，放在阴凉处可以存放很久，"
                + "送人也很体面，欢迎大家分享给朋友。果子个头均匀，表皮光洁，切开果肉细腻，汁水很多，老人孩子都爱吃。");
        // Index 3 is the home icon that the class-name check below shows to be the daily burst
        // page.
        Activity burst = openResource(main, 3);
        assertEquals("DailyBurstActivity", burst.getClass().getSimpleName());
        AppDriver.settle(800);
        // The materials list is the RecyclerView found inside the view named viewPager.
        View list = find(AppDriver.view(burst, "viewPager"), android.support.v7.widget.RecyclerView.class);
        assertTrue(listShows(list, "一箱十斤，全家够吃一周。"));
        // Label 12 is the seeded share count, the same one the second test raises to 13.
        assertFalse("a plain member is offered no share or save", listShows(list, "分享(12)"));
        ((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
        AppDriver.settle(300);
        AppDriver.findText(list, "展开").performClick(); // the long text shows three lines and 展开; a tap opens it
        AppDriver.settle(200);
        assertTrue(AppDriver.findText(list, "收起") != null);
        ((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
        AppDriver.settle(300);

        // the first material's second cell is its video
        CommentImageLayout cells = find(list, CommentImageLayout.class);
        // The first material's media gives exactly two cells, and the second one is drawn as a
        // RelativeLayout.
        assertEquals(2, cells.getChildCount());
        assertTrue(cells.getChildAt(1) instanceof RelativeLayout);
        cells.getChildAt(1).performClick();
        AppDriver.settle(200);
        // nextStarted hands back the intent the tap asked for, and start then launches it so the
        // player must come up without failing.
        Intent video = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.activity.ui.VideoPlayerActivity", video.getComponent().getClassName());
        AppDriver.start(video);
    }

    @Test
    public void memberShownShareAndSaveHasTheTapsCounted() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000002"); // a VIP is offered share and save
        AppDriver.settle(800);
        Activity burst = openResource(main, 3);
        View list = find(AppDriver.view(burst, "viewPager"), android.support.v7.widget.RecyclerView.class);
        ((android.support.v7.widget.RecyclerView) list).scrollToPosition(0);
        AppDriver.settle(300);
        // The seeds hold 5 saves and 12 shares, and each tap adds one on the server, so the check
        // below expects "6 13".
        AppDriver.touch(AppDriver.findText(list, "保存(5)"));
        AppDriver.touch(AppDriver.findText(list, "分享(12)"));
        AppDriver.settle(500);
        // The counts are read back from the same seed map the server updates.
        Map<?, ?> m1 = (Map<?, ?>) ((List<?>) server.state().seedMap("bursting").get("5001")).get(0);
        assertEquals("6 13", m1.get("save_num") + " " + m1.get("share_num"));
    }

    @Test
    public void videoPlayerTurnedKeepsOnePlayer() {
        DailyBurstBean.ImagesBean video = new DailyBurstBean.ImagesBean();
        // Type 2 is the value this test gives a video item.
        video.type = 2;
        video.url = "https://img.fruitmall.example/burst/m1.mp4";
        video.size = "2.1M";
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("imagesBean", video)).setup();
        AppDriver.settle(200);
        // recreate destroys and rebuilds the activity as a configuration change does. A player
        // fragment added again on top of the restored one would make the count below 2.
        player.recreate(); // the phone is turned
        AppDriver.settle(200);
        int players = 0;
        // Only fragments placed in main_fragment_container are counted, and exactly one must
        // survive.
        for (android.support.v4.app.Fragment f : player.get().getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_fragment_container) players++;
        }
        assertEquals(1, players);
    }
}

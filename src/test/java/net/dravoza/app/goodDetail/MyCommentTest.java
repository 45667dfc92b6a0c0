/*
 * Has the first seeded user write a comment on the apple goods from the detail's own-comments tab,
 * then checks the result on the server and on the detail. SentCommentActivity checks its input in
 * a fixed order: text length first, then a chosen satisfaction, and only then does it upload. The
 * test hits each rule in turn before a valid send. It then reads the server's "comments" area and
 * waits for the detail's CommentFragment to reload its list with the new entry.
 */
package net.dravoza.app.goodDetail;

import android.app.Activity;
import android.content.Intent;

import android.view.View;

import net.dravoza.app.comment.gui.CommentFragment;
import net.dravoza.app.comment.gui.SentCommentActivity;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCommentTest {
    /**
     * Started once for the class and stopped after it. The comment written here stays in its
     * state.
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
    @SuppressWarnings("unchecked")
    public void userWritesACommentWithRatingAndSeesItAsTheirOwn() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000001");
        Activity detail = Screens.openDetail(main, "烟台红富士苹果");
        AppDriver.tap(detail, "detail"); // the "点评" tab opens on "我的点评": none yet, the empty view offers to write one
        AppDriver.settle(1000);
        AppDriver.tap(detail, "goComment");
        // The write screen is started as an intent. Its class is checked before AppDriver.start
        // launches it.
        Intent write = AppDriver.nextStarted();
        assertEquals(SentCommentActivity.class.getName(), write.getComponent().getClassName());
        Activity sent = AppDriver.start(write);
        AppDriver.settle(500);

        AppDriver.type(sent, "commentInfo", "很好吃");
        AppDriver.tap(sent, "sentComment");
        // "很好吃" is three characters, below the fifteen-character minimum, so the length rule
        // rejects it before satisfaction is checked.
        assertEquals("您需输入最少十五个字", ShadowToast.getTextOfLatestToast());
        // 24 characters including the two commas, over the minimum, so the next rejection can only
        // come from the missing rating.
        String text = "收到的苹果个个新鲜脆甜，家里人都很喜欢，下次还买";
        AppDriver.type(sent, "commentInfo", text);
        AppDriver.tap(sent, "sentComment");
        assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
        // Choosing ok is what makes the server store is_satisfy as 1.
        AppDriver.tap(sent, "ok");
        AppDriver.tap(sent, "sentComment");
        AppDriver.settle(800);
        assertEquals("上传点评成功", ShadowToast.getTextOfLatestToast());
        // After a successful upload the screen finishes itself.
        assertTrue(sent.isFinishing());

        // get(0) expects the newly written comment at the front of the server's comment list.
        Map<String, Object> mine = ((List<Map<String, Object>>) server.state().area("comments").get("list")).get(0);
        assertEquals(text, mine.get("info"));
        assertEquals("10001", mine.get("uid"));
        assertEquals(1, mine.get("is_satisfy"));

        AppDriver.settle(800); // the detail's "我的点评" list reloads with it
        View list = null;
        // The same lookup as in CommentsTest. list stays null if no CommentFragment is attached,
        // and the check below then fails.
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment) list = f.getView();
        }
        assertTrue(Screens.listShows(list, "家里人都很喜欢"));
    }
}

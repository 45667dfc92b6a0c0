/*
 * Drives the customer-service chat against the API server and an ImServer built on it. Both are
 * started once for the class, and ImLeaveTest and ImOrderPickTest reuse them along with these
 * static helpers. The helpers poll. shows searches the whole screen up to 60 times with a 100 ms
 * settle between tries, and showsCard first scrolls to the newest message with a given command.
 * openChat logs in, opens the fifth bottom tab and taps 联系客服. The single test takes one
 * conversation through its modes in order, reading the IM server's mode and history for user
 * 10001.
 */
package net.dravoza.app.im;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.im.gui.IMActivity;
import net.dravoza.app.im.model.bean.BaseMessageBean;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.stubs.api.ApiServer;
import net.dravoza.stubs.im.ImServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The customer-service chat as a user reaches it from the personal centre, on the API and IM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {
    static ApiServer server;
    static ImServer im;

    @BeforeClass
    public static void startServers() {
        server = AppDriver.startServer();
        im = new ImServer(server).start();
        // The IM server's base URL goes into the dravoza.im.url system property before any test
        // opens a chat.
        System.setProperty("dravoza.im.url", im.baseUrl());
    }

    @AfterClass
    public static void stopServers() {
        im.stop();
        server.stop();
    }

    /** The first view under root whose text contains {@code text}, or null. */
    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // Unlike HomeFeedTest.findText, this matches a substring, so part of a longer message is
        // enough, such as "位访客，预计等待" inside a queue notice.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Waits until the screen shows {@code text}; returns that view. */
    static View shows(Activity a, String text) {
        // There are up to 60 tries of 100 ms each, about 6 seconds of settling, before it fails
        // with the activity's name and the missing text.
        for (int i = 0; i < 60; i++) {
            View v = find(a.getWindow().getDecorView(), text);
            if (v != null) return v;
            AppDriver.settle(100);
        }
        throw new AssertionError(a.getClass().getSimpleName() + " never showed: " + text);
    }

    /** Scrolls the chat to its last message of this kind and waits until it shows {@code text}. */
    static View showsCard(IMActivity chat, String cmd, String text) {
        for (int i = 0; i < 60; i++) {
            List<BaseMessageBean> list = chat.getMessages();
            // It walks back from the newest message to the last one whose payload cmd matches,
            // then scrolls there so that row is bound. The break means only that newest match is
            // searched in each round.
            for (int k = list.size() - 1; k >= 0; k--) {
                if (cmd.equals(list.get(k).getPayload().getCmd())) {
                    ((android.support.v7.widget.RecyclerView) AppDriver.view(chat, "mRecyclerView")).scrollToPosition(k);
                    AppDriver.settle(100);
                    View v = find(chat.getWindow().getDecorView(), text);
                    if (v != null) return v;
                    break;
                }
            }
            // The card may not have arrived yet, so the scan runs again after a settle.
            AppDriver.settle(100);
        }
        throw new AssertionError("the chat never showed a " + cmd + " card with: " + text);
    }

    /** Taps what shows {@code text} (or its nearest clickable parent), as a user would. */
    static void tapText(Activity a, String text) {
        View v = shows(a, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppDriver.settle(300);
    }

    /**
     * Types into im_input and taps im_send without waiting, so callers follow with shows.
     */
    static void say(Activity chat, String text) {
        AppDriver.type(chat, "im_input", text);
        AppDriver.tap(chat, "im_send");
    }

    /** A new user logs in, opens the personal centre and taps its "联系客服" entry: the chat opens and connects. */
    static IMActivity openChat() throws Exception {
        IMActivity chat = openChat((MainActivity) AppDriver.firstRun(server, "13800000001"));
        // The robot's welcome text is what the test waits for before using the chat.
        shows(chat, "您好，我是智能客服小果");
        return chat;
    }

    static IMActivity openChat(MainActivity main) throws Exception {
        // Bottom tab child 4 is the personal centre, and its fragment has the tag "4".
        main.getBottomTabView().getLinearLayout().getChildAt(4).performClick();
        AppDriver.settle(300);
        Fragment centre = main.getSupportFragmentManager().findFragmentByTag("4");
        View entry = find(centre.getView(), "联系客服");
        // The loop polls up to 60 times while the centre fragment fills in its entries.
        for (int i = 0; entry == null && i < 60; i++) {
            AppDriver.settle(100);
            entry = find(centre.getView(), "联系客服");
        }
        while (!entry.hasOnClickListeners()) entry = (View) entry.getParent();
        entry.performClick();
        return (IMActivity) AppDriver.start(AppDriver.nextStarted());
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> history() {
        // The list returned is the one held in the "im" area, not a copy, so it grows as the chat
        // goes on.
        synchronized (server.state()) {
            Map<String, Object> all = (Map<String, Object>) server.state().area("im").get("history");
            return (List<Map<String, Object>>) all.get("10001");
        }
    }

    static String lastCmd(IMActivity chat) {
        List<BaseMessageBean> list = chat.getMessages();
        return list.get(list.size() - 1).getPayload().getCmd();
    }

    @Test
    public void chatWithRobotQueueAgentEvaluateAndHistory() throws Exception {
        IMActivity chat = openChat();
        // Mode "1" holds right after opening. It becomes "2" in the queue, "3" with an agent, and
        // "0" once ended, as ImLeaveTest checks.
        assertEquals("1", im.chat().mode("10001"));
        assertTrue("the loading layer is gone", find(chat.getWindow().getDecorView(), "加载中") == null);

        // a question of the welcome card: the robot answers it
        tapText(chat, "什么时候发货？");
        shows(chat, "现货商品付款后48小时内发货");

        // asks for a person: the queue, then an agent
        say(chat, "转人工");
        shows(chat, "位访客，预计等待");
        assertEquals("2", im.chat().mode("10001"));
        shows(chat, "您好，我是客服小鲜");
        assertEquals("3", im.chat().mode("10001"));

        // an emotion from the panel goes out in the text
        AppDriver.tap(chat, "im_emotion");
        android.widget.GridView faces = (android.widget.GridView) ((android.support.v4.view.ViewPager) AppDriver.view(chat, "im_emotion_pager")).getChildAt(0);
        // Clicking item 0 on the first emotion page puts that emoji into the input, and the echo
        // below quotes it.
        faces.performItemClick(faces.getAdapter().getView(0, null, faces), 0, 0);
        AppDriver.tap(chat, "im_send");
        shows(chat, "您说的「\uD83D\uDE0A」我已记下");

        // text to the agent, and the agent's answer from what was written
        say(chat, "收到坏果了");
        shows(chat, "关于「收到坏果了」，请把订单号和坏果照片发给我");
        // The user's text is second to last, because the agent's answer was added after it.
        assertEquals("收到坏果了", history().get(history().size() - 2).get("msgContent"));

        // thanks: the agent asks for an evaluation; the user picks 满意 and sees the reply
        say(chat, "谢谢");
        shows(chat, "请对本次服务进行评价");
        tapText(chat, "满意");
        shows(chat, "您的评价：满意");
        // Index 0 of evaluatedAndForeground is the evaluated flag, and ImLeaveTest reads index 1.
        assertTrue(im.chat().evaluatedAndForeground("10001")[0]);
        assertEquals("evaluateReply", lastCmd(chat));

        // pulling the list down loads earlier messages (chat/loadHisMsgs) in front
        int before = chat.getMessages().size();
        // onRefresh is called as a pull-down would call it. Ten earlier messages go in front, so
        // the count grows by 10 and index 0 is a history message.
        chat.onRefresh();
        AppDriver.settle(1500);
        assertEquals(before + 10, chat.getMessages().size());
        assertTrue(chat.getMessages().get(0).isHistoryMessage());
    }
}

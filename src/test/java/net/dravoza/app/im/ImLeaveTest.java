/*
 * Tests the two ways out of the chat that IMExitDialog offers, using ImChatTest's servers and
 * helpers. Back on a connected chat shows the dialog. "暂时离开" finishes the activity, while the IM
 * server keeps the robot conversation in mode "1" and marks it as not in the foreground. Reopening
 * from the same main activity brings it back to the foreground. "结束会话" with an agent ends the
 * conversation and sets mode "0".
 */
package net.dravoza.app.im;

import android.app.DialogFragment;

import net.dravoza.app.im.gui.IMActivity;
import net.dravoza.app.im.gui.IMExitDialog;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Leaving the chat through IMExitDialog: stepping away keeps the conversation, ending it closes it. */
@RunWith(RobolectricTestRunner.class)
public class ImLeaveTest {
    @BeforeClass
    public static void startServers() {
        ImChatTest.startServers();
    }

    @AfterClass
    public static void stopServers() {
        ImChatTest.stopServers();
    }

    /** Whether the IM stand-in has this chat in the foreground, once it settles on {@code expected}. */
    static boolean foreground(boolean expected) {
        // The loop polls up to 30 times, 100 ms apart, until the flag at index 1 equals expected.
        // It then returns the real value, so a flag that never changes fails the caller's
        // assertion.
        for (int i = 0; i < 30 && ImChatTest.im.chat().evaluatedAndForeground("10001")[1] != expected; i++) {
            AppDriver.settle(100);
        }
        return ImChatTest.im.chat().evaluatedAndForeground("10001")[1];
    }

    static IMExitDialog pressBack(IMActivity chat) {
        chat.onBackPressed();
        AppDriver.settle(300);
        // The dialog is looked up by tag in the platform FragmentManager, because tapInDialog
        // shows IMExitDialog is an android.app.DialogFragment.
        IMExitDialog dialog = (IMExitDialog) chat.getFragmentManager().findFragmentByTag("imExitDialog");
        assertTrue("the exit dialog shows", dialog != null && dialog.getDialog().isShowing());
        return dialog;
    }

    static void tapInDialog(DialogFragment dialog, String text) {
        // The matching TextView itself is clicked, without climbing to a clickable parent.
        android.view.View v = ImChatTest.find(dialog.getView(), text);
        v.performClick();
        AppDriver.settle(500);
    }

    @Test
    public void stepAwayThenEndWithTheAgent() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(ImChatTest.server, "13800000001");
        IMActivity chat = ImChatTest.openChat(main);
        ImChatTest.shows(chat, "您好，我是智能客服小果");
        assertTrue("in the foreground", foreground(true));

        // back on a connected chat asks first; "暂时离开" leaves the conversation running in the background
        tapInDialog(pressBack(chat), "暂时离开");
        assertTrue(chat.isFinishing());
        assertFalse("the stand-in knows the chat is in the background", foreground(false));
        // Stepping away leaves the robot conversation open in mode "1".
        assertEquals("1", ImChatTest.im.chat().mode("10001"));

        // back in the chat: the kept connection says it is in the foreground again
        chat = ImChatTest.openChat(main);
        assertTrue(foreground(true));

        // with an agent, "结束会话" ends the conversation: the stand-in closes it and the chat says so
        ImChatTest.say(chat, "转人工");
        ImChatTest.shows(chat, "您好，我是客服小鲜");
        tapInDialog(pressBack(chat), "结束会话");
        // The end notice is checked on the newest endConversation message.
        ImChatTest.showsCard(chat, "endConversation", "用户主动结束会话");
        assertEquals("0", ImChatTest.im.chat().mode("10001"));
    }
}

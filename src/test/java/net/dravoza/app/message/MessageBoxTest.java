/*
 * Checks the home screen's message button: after a first run as the seeded user, a message is
 * stored straight into the app's database, then the tapped button must start the message box,
 * which shows the notice the server sends and the stored message, each marked with its red point.
 */
package net.dravoza.app.message;

import android.app.Activity;
import android.content.Intent;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.message.db.MessageDatabase;
import net.dravoza.app.message.gui.MessageActivity;
import net.dravoza.app.message.view.MessageItemView;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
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
    public void homeMessageButtonOpensTheBoxWithTheServersNoticeAndStoredMessages() throws Exception {
        Activity main = AppDriver.firstRun(server, "13800000002"); // the seed VIP
        // Stored after login and before the box opens, so the box reads it on start; the type "2"
        // row is the one the money item later shows.
        MessageDatabase.getInstance().insertMessage(System.currentTimeMillis(), "2", "{\"content\":\"收益到账 8.80元\"}");
        AppDriver.tap(main, "messageButton");
        // The Intent is checked before starting it, so the assertion is on where the button goes,
        // not on what follow would reach.
        Intent intent = AppDriver.nextStarted();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        Activity box = AppDriver.start(intent);
        // Gives the box time for the server's notice to load before its views are read.
        AppDriver.settle(800);

        MessageItemView notice = box.findViewById(R.id.message_activity_item);
        assertTrue(notice.titleText.getText().toString().startsWith("恭喜成为"));
        assertTrue(notice.descText.getText().toString().contains("位粉丝"));
        assertEquals(android.view.View.VISIBLE, notice.redPoint.getVisibility());
        MessageItemView money = box.findViewById(R.id.message_money_item);
        assertEquals("收益到账 8.80元", money.descText.getText().toString());
        assertEquals(android.view.View.VISIBLE, money.redPoint.getVisibility());
    }
}

/*
 * Changes the nickname from settings. The auto-update switch is turned off and saved, the save
 * button's enabled state and look follow the typed name, and the new name must reach both the stub
 * and the device prefs. A session check confirms the rename keeps the device's sign valid on the
 * stub. Reopening the screen confirms the switch reads back its saved state.
 */
package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.view.View;

import net.dravoza.app.R;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.login.account.UserPrefs;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.personalcenter.gui.SettingNickNameActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingNickNameTest {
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
    public void nicknameChangedFromSettingsIsSavedOnServerAndDevice() throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, "13800000001");
        View page = PersonalCenterTest.openPersonalCenter(main);
        page.findViewById(R.id.settingButton).performClick();
        Activity settings = AppDriver.start(AppDriver.nextStarted());
        AppDriver.tap(settings, "nameView");
        Activity nick = AppDriver.start(AppDriver.nextStarted());
        assertEquals(SettingNickNameActivity.class, nick.getClass());
        android.widget.CompoundButton sync = (android.widget.CompoundButton) AppDriver.view(nick, "sync_nickname_auto");
        assertTrue("auto update is on by default", sync.isChecked());
        // Tapping the switch saves it straight away, so the stub's user shows autoupdate 0 after
        // the settle.
        AppDriver.tap(nick, "sync_nickname_auto"); // switched off and saved
        AppDriver.settle(600);
        assertEquals(0, server.state().userByMobile("13800000001").get("autoupdate"));

        View save = AppDriver.view(nick, "modify_username_submit");
        // The look is captured before any typing, so the later identity comparison shows 保存
        // changed its look once the name became sendable.
        android.graphics.drawable.Drawable disabledLook = save.getBackground().getCurrent();
        // An emptied field must leave 保存 disabled.
        AppDriver.type(nick, "modify_username", "");
        assertFalse("an empty name cannot be sent", save.isEnabled());
        AppDriver.type(nick, "modify_username", "果友大林");
        assertTrue("a changed name's 保存 looks enabled", save.isEnabled() && save.getBackground().getCurrent() != disabledLook);
        AppDriver.tap(nick, "modify_username_submit");
        AppDriver.settle(600);

        assertEquals("果友大林", server.state().userByMobile("13800000001").get("username"));
        assertEquals("果友大林", UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getUserName());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The sign held on the device must still find a session on the stub for uid 10001 after
        // the rename.
        String sign = UserPrefs.getInstance(RuntimeEnvironment.getApplication()).getSign();
        assertNotNull("the device keeps a live session", server.state().sessionUser("10001", sign));
        assertTrue(nick.isFinishing());

        // settings is still open under the finished screen, and the reopened nickname screen must
        // load the switch off, as saved.
        AppDriver.tap(settings, "nameView"); // reopened, the switch shows the saved off
        Activity again = AppDriver.start(AppDriver.nextStarted());
        assertFalse(((android.widget.CompoundButton) AppDriver.view(again, "sync_nickname_auto")).isChecked());
    }
}

/*
 * Covers the inviter step for a new user. The tags page address is set in the server's config and
 * the user's profile is flagged complete before login, so login lands on the referral screen.
 * Typing another user's mobile makes the server store that user's id as inviter, the tags web page
 * opens with a login flag, and the referral screen finishes.
 */
package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.content.Intent;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.personalcenter.gui.UserReferenceActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserReferenceTest {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void newUserTypesTheInviterAndGoesOnToTheTagsPage() throws Exception {
        ((Map<String, Object>) server.state().seedMap("setting").get("config")).put("user_tags_url", "https://m.mall.example/tags");
        Map<String, Object> user = server.state().userByMobile("13800000005");
        user.put("is_infocomplete", 1);
        // firstRun returns the first activity shown, which for this seeded user must be the
        // referral screen rather than the main tabs.
        Activity reference = AppDriver.firstRun(server, "13800000005");
        assertEquals(UserReferenceActivity.class, reference.getClass());

        AppDriver.type(reference, "user_reference_none_edit", "13800000002");
        AppDriver.tap(reference, "user_reference_submit");
        AppDriver.settle(500);
        // The typed number belongs to another seeded user, and the server stores that user's id,
        // not the number, as inviter.
        assertEquals("10002", user.get("inviter"));
        Intent tags = AppDriver.nextStarted();
        assertEquals("net.dravoza.app.webview.gui.WebViewActivity", tags.getComponent().getClassName());
        // The URL is matched as a substring of the extras' string form, so the extra's key does
        // not matter. The configured address must come with the islogin=1 query.
        assertTrue(String.valueOf(tags.getExtras()), String.valueOf(tags.getExtras()).contains("https://m.mall.example/tags?islogin=1"));
        assertTrue(reference.isFinishing());
    }
}

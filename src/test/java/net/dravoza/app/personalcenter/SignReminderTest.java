/*
 * Tests the daily sign-in flow under Robolectric. The first test checks that the reminder alarm
 * set on app start posts a notification, that tapping it opens the sign page, that signing records
 * today on the stub server, and that the same alarm then stays silent. The second test seeds six
 * earlier signed days and checks the coupon message shown after the seventh. One server serves
 * both tests, and AppDriver.newProcess runs before each. Alarms and notifications are read from
 * Robolectric's shadows and fired by sending their pending intents directly, not by advancing the
 * clock.
 */
package net.dravoza.app.personalcenter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dravoza.app.R;
import net.dravoza.app.common.controller.DravozaController;
import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.sign.gui.SignActvity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignReminderTest {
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
    public void reminderFiresNotificationWhoseTapOpensSignPageWhereUserSignsIn() throws Exception {
        // the user switched the sign-in reminder on earlier (sign/openremind)
        server.state().userByMobile("13800000001").put("open_sign_remind", 1);
        // The reminder switch is seeded before firstRun so the app sees it switched on when it
        // logs in.
        AppDriver.firstRun(server, "13800000001");
        Application app = RuntimeEnvironment.getApplication();
        // the next start of the app sets the daily reminder
        AppDriver.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()),
                "net.dravoza.app.mainTab.gui.MainActivity", 3000);

        // getNextScheduledAlarm gives the alarm due soonest. The test treats it as the reminder
        // and fails with the message if nothing was scheduled.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("reminder scheduled", alarm);
        // Sending the pending intent stands for the alarm going off, whatever time it was set for.
        alarm.operation.send(); // the alarm goes off
        AppDriver.settle(300);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("签到提醒", shadowOf(shown.get(0)).getContentTitle().toString());
        shown.get(0).contentIntent.send(); // the user taps the notification
        AppDriver.settle(300);

        // Only the target class of the notification's intent is compared, and the sign activity is
        // then started from that intent by hand.
        Intent next = AppDriver.nextStarted();
        assertEquals(SignActvity.class.getName(), next.getComponent().getClassName());
        Activity sign = AppDriver.start(next);
        AppDriver.settle(800);
        assertEquals("立即签到", ((TextView) AppDriver.view(sign, "sign_btn")).getText().toString());
        android.view.ViewGroup days = (android.view.ViewGroup) AppDriver.view(sign, "sign_progress_layout");
        // Index 6 is the seventh day view. It must be as wide as the first, and its right edge
        // must lie within the decor view's width, so the row is neither squeezed nor clipped.
        View seventh = days.getChildAt(6); // the week's row fits the screen, its 7th day too
        int[] at = new int[2];
        seventh.getLocationInWindow(at);
        assertEquals(days.getChildAt(0).getWidth(), seventh.getWidth());
        assertTrue(at[0] + seventh.getWidth() <= sign.getWindow().getDecorView().getWidth());
        TextView button = (TextView) AppDriver.view(sign, "sign_btn");
        // getCurrent captures the drawable shown while the button is enabled. After signing, a
        // different current drawable proves the look changed, not just the enabled flag.
        android.graphics.drawable.Drawable enabledLook = button.getBackground().getCurrent();
        AppDriver.tap(sign, "sign_btn");
        AppDriver.settle(800);

        assertEquals(View.VISIBLE, AppDriver.view(sign, "dialog_layout").getVisibility());
        assertEquals("签到成功", ((TextView) AppDriver.view(sign, "dialog_title")).getText().toString());
        // The title's parent must be shorter than the full dialog_layout, so the result appears as
        // a card over a dimmed page rather than a full page.
        assertTrue("a card over the dimmed page", ((View) AppDriver.view(sign, "dialog_title").getParent()).getHeight() < AppDriver.view(sign, "dialog_layout").getHeight());
        assertEquals("已签到", button.getText().toString());
        assertTrue("signed: the button is disabled and looks it", !button.isEnabled() && button.getBackground().getCurrent() != enabledLook);
        // Signed days are kept per user id as ISO date strings. Today's LocalDate.toString form
        // must be in the list for the logged-in user.
        assertTrue(((List<?>) server.state().area("sign").get("10001")).contains(LocalDate.now().toString()));

        // signed today: the same evening's alarm reminds no more
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The earlier notification is cleared first, so a count of zero proves this second firing
        // posted nothing once today is signed.
        alarm.operation.send();
        AppDriver.settle(300);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
    }

    /**
     * Runs before each test, on top of the once-per-class server start.
     */
    @Before
    public void newProcess() throws Exception {
        AppDriver.newProcess();
    }

    @Test
    public void seventhDayInARowGivesTheCouponAndTheNextIsSevenDaysAway() throws Exception {
        // Six dates, from yesterday back to six days ago, make today's sign the seventh in a row.
        List<Object> days = new ArrayList<>(); // signed the six days before
        // With today as the 10th, for example, the list holds the 9th down to the 4th in that
        // order.
        for (int i = 1; i <= 6; i++) days.add(LocalDate.now().minusDays(i).toString());
        // Stored under the id of the user who logs in next, before firstRun, so the sign page
        // loads this streak.
        server.state().area("sign").put("10002", days);
        AppDriver.firstRun(server, "13800000002");
        // Opens the sign page through the app's link handler with type 57 rather than from a menu.
        DravozaController.startActivityForUri("dravoza://jump?type=57");
        Activity sign = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        AppDriver.tap(sign, "sign_btn");
        AppDriver.settle(800);
        // After a seventh day the message points seven more days ahead, to the next coupon.
        assertEquals("再签到7天可领取优惠券", ((TextView) AppDriver.view(sign, "coupon_desc")).getText().toString());
        View card = (View) AppDriver.view(sign, "coupon_desc").getParent(); // a card over the dimmed page
        assertTrue(card.getHeight() < AppDriver.view(sign, "dialog_layout").getHeight());
    }
}

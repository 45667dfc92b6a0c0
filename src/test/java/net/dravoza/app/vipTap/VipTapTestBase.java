/*
 * Gives the VIP tab tests their shared setup and view helpers. One ApiServer runs per test class,
 * started before its tests and stopped after them. vipTab drives a first-run login through
 * AppDriver, then switches to the third bottom tab. find, texts and shows walk the view tree depth
 * first from a window's decor view and count only shown TextViews. open climbs from a found text
 * to a clickable ancestor, taps it, then starts the Activity whose Intent the tap recorded. user
 * reads the server's records, so a test can check what a tap changed.
 */
package net.dravoza.app.vipTap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dravoza.app.launch.AppDriver;
import net.dravoza.app.mainTab.gui.MainActivity;
import net.dravoza.app.vipTap.gui.CreditedActivity;
import net.dravoza.app.vipTap.gui.CreditedDetailActivity;
import net.dravoza.app.vipTap.gui.InviterRecordListActivity;
import net.dravoza.app.vipTap.gui.NewVIPFansActivity;
import net.dravoza.app.vipTap.gui.ShareOrderActivity;
import net.dravoza.app.vipTap.gui.TutorDetailActivity;
import net.dravoza.app.vipTap.gui.VipAuthAgreementActivity;
import net.dravoza.app.vipTap.gui.VipIdentityAuthActivity;
import net.dravoza.app.vipTap.gui.VipSignSuccessActivity;
import net.dravoza.app.vipTap.gui.VipTeacherActivity;
import net.dravoza.stubs.api.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What the VIP tab tests share: the stand-in, a first run that ends on the VIP tab, finding and tapping entries. */
public abstract class VipTapTestBase {

    /**
     * Set by startServer before each test class and read by vipTab, user and the tests; as one
     * static field it is shared by every subclass and replaced at each class's start.
     */
    static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = AppDriver.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Logs in as a new user would and taps the VIP tab; returns the main screen. */
    static MainActivity vipTab(String mobile) throws Exception {
        MainActivity main = (MainActivity) AppDriver.firstRun(server, mobile);
        // Child 2 of the bottom bar is the third tab; performClick runs its listener without any
        // touch event.
        main.getBottomTabView().getLinearLayout().getChildAt(2).performClick();
        // Polls up to 50 times with 100 ms settles (about 5 s) until 我的粉丝 is shown; it returns
        // even if the text never appears, so the caller's later open or assertion is what fails.
        for (int i = 0; i < 50 && !shows(main, "我的粉丝"); i++) AppDriver.settle(100);
        return main;
    }

    /** The first shown view under root whose text contains text. */
    static TextView find(View root, String text) {
        // isShown also checks every ancestor, so views inside hidden parents never match; contains
        // means a search for 我的 would also match 我的粉丝.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        // Children are tried in index order and the first hit is returned, so the result is the
        // first match of a depth-first, pre-order walk.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Null when nothing matches, including for any leaf that is not a TextView.
        return null;
    }

    /** The texts on screen, for failure messages. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Appends each shown text with a " | " separator, in the same tree order that find
        // searches.
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** Whether the text comes on screen within about 5 s (the screen loads over the network). */
    static boolean comesUp(Activity a, String text) {
        // 50 × 100 ms is about 5 s; the last shows call gives the answer, so a text that appears
        // on the final settle still counts.
        for (int i = 0; i < 50 && !shows(a, text); i++) AppDriver.settle(100);
        return shows(a, text);
    }

    static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }

    /** Taps the entry with this text (the nearest clickable view holding it) and starts the screen it opens. */
    static Activity open(Activity a, String text) throws Exception {
        View v = find(a.getWindow().getDecorView(), text);
        // Fails with the screen's class name when the text is missing, instead of failing inside
        // the climb below.
        assertNotNull("no '" + text + "' on " + a.getClass().getSimpleName(), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // The loop above climbs from the TextView to the first ancestor with a click listener,
        // such as a list row, and assumes one exists below the window's root.
        v.performClick();
        // The tap does not start the screen by itself: the recorded Intent is taken with
        // nextStarted and started by AppDriver, then given 800 ms to load.
        Activity next = AppDriver.start(AppDriver.nextStarted());
        AppDriver.settle(800);
        return next;
    }

    /**
     * The server's live record for a uid, e.g. user("10004").get("add_wx_task") after the WeChat
     * save tap.
     */
    static Map<String, Object> user(String uid) {
        return server.state().user(uid);
    }

}

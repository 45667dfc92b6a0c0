package net.dravoza.app.launch;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import net.dravoza.stubs.api.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start, shared by the tests and the start command: runs the API stand-in, points the app at it
 * through its setting, and starts the Activities that the app's own Intents name, the way Android would.
 */
public final class AppDriver {
    private AppDriver() {
    }

    /** Starts the API stand-in on 127.0.0.1 and sets the app's server and picture upload settings to it. */
    public static ApiServer startServer() {
        ApiServer server = new ApiServer();
        server.start();
        System.setProperty("dravoza.api.url", server.baseUrl());
        System.setProperty("dravoza.upload.url", server.baseUrl());
        return server;
    }

    /** Gives the app's package the signing certificate that Android keeps for an installed APK. */
    public static void installSignature() {
        Application app = RuntimeEnvironment.getApplication();
        // The PackageInfo Robolectric keeps internally is changed in place, so later package
        // manager lookups by the app return these signatures.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("dravoza-debug-certificate".getBytes())};
    }

    /** Lets the main looper and the app's background threads run for about {@code millis} of real time. */
    public static void settle(long millis) {
        // The deadline is wall-clock time because the app's background threads run in real time,
        // not on the looper's clock.
        long end = System.currentTimeMillis() + millis;
        do {
            // Each round moves the paused main looper's clock 100 ms forward and runs what falls
            // due, then sleeps 20 ms for the background threads. Example: settle(100) runs about
            // five rounds, so the looper clock moves about 500 ms, and posts delayed that long
            // have run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops early, so the caller still sees the
                // interruption.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Starts the Activity an Intent names, as Android would, and returns it once resumed. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        // An Intent without a component is resolved through the package manager; it must match an
        // Activity, or the class lookup below has no name to load.
        if (component == null) {
            component = intent.resolveActivity(app.getPackageManager());
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        // setup takes the Activity through create, start, resume and visible, so its views are
        // attached and laid out when it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Starts {@code first} and then every Activity the app itself starts, until an Activity of class {@code until}
     * is on top or no new Intent comes within {@code quietMillis}. Returns the Activity on top.
     */
    public static Activity follow(Intent first, String until, long quietMillis) throws ClassNotFoundException {
        Activity top = start(first);
        // Restarted at every new Intent, so quietMillis counts from the last screen started, not
        // from the first.
        long quietSince = System.currentTimeMillis();
        while (true) {
            settle(100);
            // Pops the oldest queued Intent, so each one is started once and in the order the app
            // sent it.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                top = start(next);
                quietSince = System.currentTimeMillis();
            } else if (until != null && top.getClass().getName().equals(until)) {
                // Gives the target screen's first loads time to land before the caller reads it.
                settle(300);
                return top;
            } else if (System.currentTimeMillis() - quietSince > quietMillis) {
                return top;
            }
        }
    }

    /** The view of the top Activity with the given id name ({@code R.id.<name>}). */
    public static View view(Activity activity, String idName) {
        // getIdentifier gives 0 for an unknown name, which matches no view, so a misspelt name
        // ends in the AssertionError below.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View v = activity.findViewById(id);
        if (v == null) throw new AssertionError("no view #" + idName + " on " + activity.getClass().getSimpleName());
        return v;
    }

    /** Taps a view, as a user would. */
    public static void tap(Activity activity, String idName) {
        // performClick calls the listener directly, with no hit-testing, so it also reaches views
        // that are covered or scrolled away; touch is the one that goes through the window.
        view(activity, idName).performClick();
        settle(200);
    }

    /** Taps a view where it shows on the screen, as a finger would: the touch goes to the window at the view's centre. */
    public static void touch(View v) {
        if (v == null) throw new AssertionError("nothing to touch");
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre in window coordinates. Example: a 360×80 view at (0, 1200) is touched at
        // (180, 1240).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // Event times come from uptimeMillis, the clock the looper and the touch handling use.
        long t = android.os.SystemClock.uptimeMillis();
        View root = v.getRootView();
        // Sent to the root rather than to v, so whichever view is on top at that point gets it, as
        // with a finger.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP comes 50 ms later at the same point with no move in between, so it counts as a
        // tap, not a drag.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // the display draws the window frame by frame, which moves what the tap set scrolling (e.g. a pager to its new page)
        android.graphics.Canvas screen = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // Ten rounds of settling and drawing, at least about 200 ms of real time.
        for (int i = 0; i < 10; i++) {
            settle(20);
            root.draw(screen);
        }
    }

    /** Types text into a field, as a user would. */
    public static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
        // Lets work the field's text watchers post run before the next step.
        settle(100);
    }

    /** The SMS code that the stand-in sent to a mobile (the user reads it off the phone). */
    @SuppressWarnings("unchecked")
    public static String smsCode(ApiServer server, String mobile) {
        Map<String, Object> codes = (Map<String, Object>) server.state().area("login").get("codes");
        // Null only when no code was ever sent; a map without this mobile gives the string "null".
        return codes == null ? null : String.valueOf(codes.get(mobile));
    }

    /**
     * A first run, as a new user goes through it: the launcher starts the app, the user taps through the welcome
     * guide, chooses the mobile login, asks for a code, types it and logs in. Returns the screen the app shows then.
     */
    public static Activity firstRun(ApiServer server, String mobile) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Follows the launcher Intent through any start screens until the guide shows, ending
        // after 15 s with no new Intent.
        Activity guide = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()),
                "net.dravoza.app.start.gui.WelcomeGuideActivity", 15000);
        ViewPager pager = (ViewPager) view(guide, "welcome_guide_pageview");
        // Jumps to the last page without animation, so after the settle it is laid out as a child
        // of the pager.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(100);
        // The pager holds only the pages near the current one as children, not in page order, so
        // every loaded page is checked for a click listener.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(
                    guide.getResources().getIdentifier("welcome_guide_bg", "id", guide.getPackageName()));
            if (page.hasOnClickListeners()) page.performClick(); // the last page leaves the guide
        }
        // nextStarted waits for the Intent the guide sent on leaving, which follow then walks to
        // the login screen.
        Activity login = follow(nextStarted(), "net.dravoza.app.login.gui.LoginActivity", 15000);
        tap(login, "login_mobile_btn");
        Activity mobileLogin = follow(nextStarted(), "net.dravoza.app.login.gui.MobileLoginActivity", 15000);
        type(mobileLogin, "login_input_mobile", mobile);
        tap(mobileLogin, "login_validate_tv");
        settle(500);
        type(mobileLogin, "login_validate_code", smsCode(server, mobile));
        tap(mobileLogin, "login_mobile_commit");
        // If MainActivity never shows, whatever is on top after 15 s of quiet is returned, such as
        // an alert screen.
        return follow(nextStarted(), "net.dravoza.app.mainTab.gui.MainActivity", 15000);
    }

    /** Waits for the next Intent the app starts. */
    public static Intent nextStarted() {
        // Checks before settling, so an Intent already queued returns at once; otherwise 400
        // rounds of settle(50) wait at least 20 s.
        for (int i = 0; i < 400; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            settle(50);
        }
        throw new AssertionError("the app started no screen");
    }

    /**
     * For a class with several tests: each test is a new process of the app, but the JVM keeps the statics that hold
     * an earlier test's Application; points them at this test's one (call from @Before).
     */
    public static void newProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each of these statics holds the Application of the test that first set it; pointing them
        // at the current one keeps the app from using a torn-down context.
        setStatic(net.dravoza.app.common.controller.DravozaController.class, "context", app);
        setStatic(net.dravoza.app.start.AppManager.class, "context", app);
        // Clearing the held instance makes the next getInstance build one for this process.
        setStatic(net.dravoza.app.login.account.UserPrefs.class, "instance", null);
    }

    /**
     * Only static fields can be set this way, since set is given no object; setAccessible lets
     * private ones be written.
     */
    private static void setStatic(Class<?> cls, String field, Object value) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The first view under root, shown on screen, whose text contains {@code text}, or null. */
    public static View findText(View root, String text) {
        // Matches on contains, not equality, and only a shown view counts; the search is
        // depth-first in child order, so the first match in drawing order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text) && root.isShown()) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View f = findText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Waits (up to about 5 s) for a shown text under root. */
    public static View waitText(View root, String text) {
        // 25 rounds of settle(200), about 5 s; returns null on timeout instead of failing, leaving
        // the check to the caller.
        for (int i = 0; i < 25; i++) {
            View v = findText(root, text);
            if (v != null) return v;
            settle(200);
        }
        return null;
    }

    /** The shown texts under root, each followed by '|'. */
    public static String screenText(View root) {
        // Example: shown texts "Home" and "Me" give "Home|Me|".
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden TextView adds nothing, and views under a hidden group are not shown either, so
        // nothing from them is added.
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), sb);
        }
    }
}
